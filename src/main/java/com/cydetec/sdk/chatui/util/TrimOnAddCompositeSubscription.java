/*
 * Holds a set of RxJava Subscriptions and unsubscribes them together, dropping
 * already-unsubscribed members on each add so the set does not fill with finished work. The set is
 * guarded by this object's lock and created lazily. The volatile flag is read once without the
 * lock and again inside it. After unsubscribe the container stays closed: add and addAll
 * unsubscribe what they receive instead of keeping it, while clear empties the set but leaves it
 * open. Members are unsubscribed outside the lock.
 */
package com.cydetec.sdk.chatui.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.exceptions.Exceptions;

/**
 * 相比RxJava提供的CompositeSubscription, 此类将会在{@link #add(Subscription)}执行时自动
 * trim 已取消订阅的 {@link Subscription}.
 */
public class TrimOnAddCompositeSubscription implements Subscription {
    /**
     * Null until something is added, and again after clear or unsubscribe. removeUnsubscribed
     * swaps in a new set rather than editing this one.
     */
    private Set<Subscription> subscriptions;
    /**
     * Set to true only inside the lock in unsubscribe and never reset.
     */
    private volatile boolean unsubscribed;

    public TrimOnAddCompositeSubscription() {
    }

    /**
     * Keeps every given subscription, including ones already unsubscribed, because nothing is
     * filtered here. Duplicates collapse in the HashSet.
     */
    public TrimOnAddCompositeSubscription(final Subscription... subscriptions) {
        this.subscriptions = new HashSet<Subscription>(Arrays.asList(subscriptions));
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    /**
     * Unlike add, this skips already-unsubscribed arguments but does not trim the existing set. On
     * a closed container every argument is unsubscribed, even ones already finished.
     */
    public void addAll(final Subscription... subscriptions) {
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (this.subscriptions == null) {
                        this.subscriptions = new HashSet<Subscription>(subscriptions.length);
                    }
                    for (Subscription subscription : subscriptions) {
                        if (!subscription.isUnsubscribed()) {
                            this.subscriptions.add(subscription);
                        }
                    }
                    return;
                }
            }
        }
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
    }

    public void remove(final Subscription subscription) {
        if (!unsubscribed) {
            boolean unsubscribe = false;
            synchronized (this) {
                if (unsubscribed || subscriptions == null) {
                    return;
                }

                unsubscribe = subscriptions.remove(subscription);
            }
            if (unsubscribe) {
                // if we removed successfully we then need to call unsubscribe on it
                subscription.unsubscribe();
            }
        }
    }

    /**
     * The set is detached under the lock and its members are unsubscribed after the lock is
     * released. The container stays open for later adds.
     */
    public void clear() {
        if (!unsubscribed) {
            Set<Subscription> subscriptions = null;
            synchronized (this) {
                if (unsubscribed || this.subscriptions == null) {
                    return;
                }

                subscriptions = this.subscriptions;
                this.subscriptions = null;

            }
            unsubscribeFromAll(subscriptions);
        }
    }

    @Override
    public void unsubscribe() {
        if (!unsubscribed) {
            Set<Subscription> subscriptions = null;
            synchronized (this) {
                if (unsubscribed) {
                    return;
                }
                unsubscribed = true;
                subscriptions = this.subscriptions;
                this.subscriptions = null;
            }
            // we will only get here once
            unsubscribeFromAll(subscriptions);
        }
    }

    /**
     * Errors are collected so that one failing member does not stop the rest. throwIfAny raises
     * them only after every member has been tried.
     */
    private static void unsubscribeFromAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        List<Throwable> es = null;
        for (Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<Throwable>();
                }
                es.add(e);
            }
        }
        Exceptions.throwIfAny(es);
    }

    public boolean hasSubscriptions() {
        if (!unsubscribed) {
            synchronized (this) {
                return !unsubscribed && subscriptions != null && !subscriptions.isEmpty();
            }
        }
        return false;
    }

    /**
     * Example: holding A (already unsubscribed) and B, add(C) first rebuilds the set to {B}, then
     * adds C, leaving {B, C}.
     */
    public void add(final Subscription s) {
        // already unsubscribed, nothing to track
        if (s.isUnsubscribed()) {
            return;
        }

        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    removeUnsubscribed();

                    if (subscriptions == null) {
                        subscriptions = new HashSet<>(4);
                    }
                    subscriptions.add(s);
                    return;
                }
            }
        }
        // call after leaving the synchronized block so we're not holding a lock while executing this
        s.unsubscribe();
    }

    /**
     * Called from add while the lock is already held. Java monitors are reentrant, so the nested
     * synchronized block does not wait. A null set stays null.
     */
    private void removeUnsubscribed() {
        if (unsubscribed) {
            return;
        }
        synchronized (this) {
            Set<Subscription> newSubscriptions = new HashSet<>(4);
            if (unsubscribed) {
                return;
            }
            if (subscriptions != null) {
                for (Subscription s : subscriptions) {
                    if (s != null && !s.isUnsubscribed()) {
                        newSubscriptions.add(s);
                    }
                }
                this.subscriptions = newSubscriptions;
            }
        }
    }
}
