package com.weltevan.cn.event;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * 注解注入：@ContentView 设置布局，@ViewInject 给字段赋控件，@Event 把方法绑定为控件的监听。
 * Superclass fields and methods are bound too, up to the first java or android class. A view
 * that is not found is logged and its field stays null.
 */
public class ViewInjector {

    private static final String TAG = "ViewInjector";

    private ViewInjector() {
    }

    /**
     * Sets the activity's @ContentView layout, if it has one, then binds views and events from
     * the activity's window.
     */
    public static void inject(Activity activity) {
        Class<?> handlerType = activity.getClass();
        int layoutId = findContentView(handlerType);
        if (layoutId != 0) {
            activity.setContentView(layoutId);
        }
        injectObject(activity, handlerType, new ViewFinder(activity),
                new DoubleKeyValueMap<ViewInfo, Class<?>, ListenerHandler>());
    }

    /**
     * Inflates the fragment's @ContentView layout for container, without attaching it, and binds
     * views and events from it. Returns null when the class has no @ContentView.
     */
    public static View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        int layoutId = findContentView(fragment.getClass());
        if (layoutId == 0) {
            return null;
        }
        View view = inflater.inflate(layoutId, container, false);
        inject(fragment, view);
        return view;
    }

    /**
     * Binds views and events of handler from the given view.
     */
    public static void inject(Object handler, View view) {
        injectObject(handler, handler.getClass(), new ViewFinder(view),
                new DoubleKeyValueMap<ViewInfo, Class<?>, ListenerHandler>());
    }

    /**
     * The layout of the nearest @ContentView on the class or a superclass, 0 if none.
     */
    private static int findContentView(Class<?> type) {
        while (type != null && !isFrameworkClass(type)) {
            ContentView contentView = type.getAnnotation(ContentView.class);
            if (contentView != null) {
                return contentView.value();
            }
            type = type.getSuperclass();
        }
        return 0;
    }

    private static boolean isFrameworkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static void injectObject(Object handler, Class<?> handlerType, ViewFinder finder,
                                     DoubleKeyValueMap<ViewInfo, Class<?>, ListenerHandler> listeners) {
        if (handlerType == null || isFrameworkClass(handlerType)) {
            return;
        }
        // superclass first, so a subclass can take over an event of the same view
        injectObject(handler, handlerType.getSuperclass(), finder, listeners);

        for (Field field : handlerType.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            ViewInfo info = new ViewInfo();
            info.viewId = viewInject.value();
            info.parentId = viewInject.parentId();
            View view = finder.findViewByInfo(info);
            if (view == null) {
                Log.e(TAG, "view not found for @ViewInject " + handlerType.getSimpleName() + "." + field.getName());
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (Exception e) {
                Log.e(TAG, "cannot inject " + handlerType.getSimpleName() + "." + field.getName(), e);
            }
        }

        for (Method method : handlerType.getDeclaredMethods()) {
            Event event = method.getAnnotation(Event.class);
            if (event == null || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            method.setAccessible(true);
            for (int id : event.value()) {
                ViewInfo info = new ViewInfo();
                info.viewId = id;
                View view = finder.findViewByInfo(info);
                if (view == null) {
                    Log.e(TAG, "view not found for @Event " + handlerType.getSimpleName() + "." + method.getName());
                    continue;
                }
                bindEvent(handler, method, event.type(), info, view, listeners);
            }
        }
    }

    /**
     * Sets a listener of the given type on the view through its "set" + type name setter, e.g.
     * setOnClickListener. One listener serves each view and type.
     */
    private static void bindEvent(Object handler, Method method, Class<?> listenerType, ViewInfo info, View view,
                                  DoubleKeyValueMap<ViewInfo, Class<?>, ListenerHandler> listeners) {
        ListenerHandler listenerHandler = listeners.get(info, listenerType);
        if (listenerHandler != null) {
            listenerHandler.addMethod(listenerType, method);
            return;
        }
        listenerHandler = new ListenerHandler(handler);
        listenerHandler.addMethod(listenerType, method);
        try {
            Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(),
                    new Class<?>[]{listenerType}, listenerHandler);
            Method setter = view.getClass().getMethod("set" + listenerType.getSimpleName(), listenerType);
            setter.invoke(view, listener);
            listeners.put(info, listenerType, listenerHandler);
        } catch (Exception e) {
            Log.e(TAG, "cannot bind @Event " + method.getName() + " as " + listenerType.getName(), e);
        }
    }

    /**
     * Calls the bound handler method for each listener method; an exception thrown by the
     * handler is thrown on to the caller.
     */
    private static class ListenerHandler implements InvocationHandler {

        private final Object handler;

        private final HashMap<String, Method> methods = new HashMap<String, Method>();

        ListenerHandler(Object handler) {
            this.handler = handler;
        }

        /**
         * Binds method to every method of the listener type, e.g. onClick.
         */
        void addMethod(Class<?> listenerType, Method method) {
            for (Method listenerMethod : listenerType.getMethods()) {
                if (listenerMethod.getDeclaringClass() != Object.class) {
                    methods.put(listenerMethod.getName(), method);
                }
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                if ("equals".equals(method.getName())) {
                    return proxy == args[0];
                } else if ("hashCode".equals(method.getName())) {
                    return System.identityHashCode(proxy);
                }
                return "ListenerHandler for " + handler.getClass().getName();
            }
            Method target = methods.get(method.getName());
            Object result = null;
            if (target != null) {
                try {
                    result = target.invoke(handler, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            if (method.getReturnType() == boolean.class && !(result instanceof Boolean)) {
                return false;
            }
            return result;
        }
    }
}
