// Stands in for the obfuscated RxJava 1 Schedulers that the bug-reporting SDK names b.g.j; b() hands on to Schedulers.io().
package b.g;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class j {
    private j() {
    }

    public static Scheduler b() {
        return Schedulers.io();
    }
}
