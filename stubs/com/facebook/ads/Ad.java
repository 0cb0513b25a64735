// Stand-in for the Facebook Audience Network SDK: no ad ever loads.
package com.facebook.ads;

/** What every ad listener callback is handed. */
public interface Ad {
}
