/*
 * One bus is shared by the whole app through get(). Each register call adds a fresh PublishSubject
 * to that tag's list, and post pushes content to every subject under the tag. unregister removes
 * the subject again when given the Observable that register returned.
 */
package com.lanbetro.tv.Carcam.common;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/** Posts under a tag reach every Observable registered under that tag. */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    /**
     * The lists stay in the map after their last subject is removed. A post under a tag with no
     * list is dropped.
     */
    private final Map<Object, List<Subject<Object, Object>>> subjects = new ConcurrentHashMap<Object, List<Subject<Object, Object>>>();

    public static RxBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> register(Object tag, Class<T> clazz) {
        List<Subject<Object, Object>> list = subjects.get(tag);
        if (list == null) {
            list = new CopyOnWriteArrayList<Subject<Object, Object>>();
            subjects.put(tag, list);
        }
        // A PublishSubject only passes on posts made after someone subscribes, so earlier posts
        // are lost.
        Subject<Object, Object> subject = PublishSubject.create();
        list.add(subject);
        // The cast is unchecked, so content of any type posted under the tag reaches this
        // Observable.
        return (Observable<T>) (Observable<?>) subject;
    }

    public void unregister(Object tag, Observable<?> observable) {
        List<Subject<Object, Object>> list = subjects.get(tag);
        if (list != null) {
            list.remove(observable);
        }
    }

    public void post(Object tag, Object content) {
        List<Subject<Object, Object>> list = subjects.get(tag);
        if (list != null) {
            // The loop walks a snapshot of the list, so a register or unregister during a post
            // does not disturb it.
            for (Subject<Object, Object> subject : list) {
                subject.onNext(content);
            }
        }
    }
}
