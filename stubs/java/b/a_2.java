// Stands in for the obfuscated RxJava 1 Observable that the bug-reporting SDK names b.a_2; every call hands on to rx.Observable.
package b;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;

public class a_2<T> {
    final Observable<T> observable;

    public a_2(Observable<T> observable) {
        this.observable = observable;
    }

    /** subscribeOn */
    public a_2<T> b(Scheduler scheduler) {
        return new a_2<T>(observable.subscribeOn(scheduler));
    }

    /** observeOn */
    public a_2<T> a(Scheduler scheduler) {
        return new a_2<T>(observable.observeOn(scheduler));
    }

    /** subscribe */
    public k b(Subscriber<? super T> subscriber) {
        return new k(observable.subscribe(subscriber));
    }

    /** merge, with at most maxConcurrent sources subscribed at a time */
    @SuppressWarnings("unchecked")
    public static <T> a_2<T> a(a_2<? extends T>[] sources, int maxConcurrent) {
        Observable<? extends T>[] observables = new Observable[sources.length];
        for (int i = 0; i < sources.length; i++) {
            observables[i] = sources[i].observable;
        }
        return new a_2<T>(Observable.merge(observables, maxConcurrent));
    }
}
