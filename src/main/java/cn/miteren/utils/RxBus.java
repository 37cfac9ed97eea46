/*
 * Routes events by tag. Each register call makes its own PublishSubject, wrapped in
 * SerializedSubject so concurrent onNext calls are delivered one at a time, and adds it to that
 * tag's list. post pushes content to every subject in the tag's list. Subscribers see only events
 * posted after they subscribe.
 */
package cn.miteren.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.functions.Action0;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 按 tag 分发事件的总线：register 返回该 tag 的 Observable，post 发给该 tag 的全部订阅者
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /**
     * A tag maps to a copy-on-write list, which is removed once its last subject unregisters or
     * reset is called.
     */
    private final Map<Object, List<Subject>> subjects = new ConcurrentHashMap<>();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> register(Object tag, Class<T> clazz) {
        List<Subject> list = subjects.get(tag);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subjects.put(tag, list);
        }
        Subject<T, T> subject = new SerializedSubject<>(PublishSubject.<T>create());
        list.add(subject);
        return subject;
    }

    /**
     * 该 tag 的一个订阅：收到之后的每个事件，订阅者退订时自动注销
     */
    public <T> Observable<T> once(final Object tag, Class<T> clazz) {
        final Observable<T> observable = register(tag, clazz);
        return observable.doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                unregister(tag, observable);
            }
        });
    }

    public void unregister(Object tag, Observable observable) {
        List<Subject> list = subjects.get(tag);
        if (list != null) {
            // Matches by the Observable returned from register, which is the subject itself.
            list.remove(observable);
            if (list.isEmpty()) {
                subjects.remove(tag);
            }
        }
    }

    /**
     * 注销 tag 下的全部订阅
     */
    public void reset(Object tag) {
        subjects.remove(tag);
    }

    /**
     * 无内容的事件：内容即 tag 本身
     */
    public void post(Object tag) {
        post(tag, tag);
    }

    @SuppressWarnings("unchecked")
    public void post(Object tag, Object content) {
        List<Subject> list = subjects.get(tag);
        if (list != null) {
            // Iterating a snapshot means subscribers added or removed during delivery do not
            // change this round; an unknown tag posts nothing.
            for (Subject subject : new ArrayList<>(list)) {
                subject.onNext(content);
            }
        }
    }
}
