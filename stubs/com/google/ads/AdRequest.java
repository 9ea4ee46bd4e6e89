// Stand-in for the ad service's request: an empty request, enough for the app's code to run.
package com.google.ads;

/**
 * Empty here, unlike the real AdRequest with its targeting settings.
 */
public class AdRequest
{
}
