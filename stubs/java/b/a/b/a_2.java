// Stands in for the obfuscated RxAndroid AndroidSchedulers that the bug-reporting SDK names b.a.b.a_2: a() is the main-thread
// scheduler, an rx Scheduler over a Handler of the main Looper.
package b.a.b;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class a_2 {
    private a_2() {
    }

    public static Scheduler a() {
        return Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));
    }
}
