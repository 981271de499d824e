// Stand-in for the Facebook Audience Network SDK's ad type: it shows no ad.
package com.facebook.ads;

public interface Ad {
}
