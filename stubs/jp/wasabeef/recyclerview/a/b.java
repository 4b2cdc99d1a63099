package jp.wasabeef.recyclerview.a;

import android.support.v7.widget.DefaultItemAnimator;
import android.view.animation.Interpolator;

/**
 * Stand-in for the recyclerview-animators item animator (obfuscated name kept), which no registry
 * serves: rows animate as the support library's DefaultItemAnimator animates them, and the
 * interpolator the real one would use is not applied.
 */
public class b extends DefaultItemAnimator {

    public b(Interpolator interpolator) {
    }
}
