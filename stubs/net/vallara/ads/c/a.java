package net.vallara.ads.c;

import net.vallara.ads.base.j;
import net.vallara.ads.common.AdLoader;

/**
 * Stand-in for the ad SDK's reward ad loader of one placement: it loads stand-in reward ads.
 */
public class a extends AdLoader<a, j> {

    public interface a_2 extends AdLoader.Listener<a, j> {
    }

    a(String placement) {
        super(placement);
    }

    @Override
    protected j make() {
        return new j(placement);
    }
}
