// Stand-in for the Facebook Audience Network SDK's ad error: it shows no ad.
package com.facebook.ads;

public class AdError {
}
