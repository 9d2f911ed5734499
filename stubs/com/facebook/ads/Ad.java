// Stand-in for Facebook Audience Network's Ad: only a type that the listeners name.
package com.facebook.ads;

public interface Ad {
}
