// Stand-in for the ads SDK's ad request: it carries nothing, since the stand-ins fetch no ads.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build() = AdRequest()
    }
}
