// Stands in for the obfuscated RxJava 1 Subscription that the bug-reporting SDK names b.k; hands on to rx.Subscription.
package b;

import rx.Subscription;

public class k implements Subscription {
    private final Subscription subscription;

    k(Subscription subscription) {
        this.subscription = subscription;
    }

    @Override
    public void unsubscribe() {
        subscription.unsubscribe();
    }

    @Override
    public boolean isUnsubscribed() {
        return subscription.isUnsubscribed();
    }
}
