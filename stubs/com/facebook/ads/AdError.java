// Stand-in for Facebook Audience Network's AdError: only a type that the listeners name.
package com.facebook.ads;

public class AdError {
}
