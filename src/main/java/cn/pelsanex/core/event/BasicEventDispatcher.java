/*
 * Static registry that maps event type strings to listener lists; dispatching calls every listener
 * of the event's type on the caller's thread. Registration, removal and the lookup inside dispatch
 * all share the class lock.
 */
package cn.pelsanex.core.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局事件分发
 */
public class BasicEventDispatcher {

	public interface IBasicListener {
		void handleEvent(BasicEvent event);
	}

	/**
	 * Keyed by event type; a type's list is created on the first add and is not removed when it
	 * becomes empty.
	 */
	private static final Map<String, List<IBasicListener>> listeners = new HashMap<String, List<IBasicListener>>();

	public static synchronized void addEventListener(String type, IBasicListener l) {
		List<IBasicListener> list = listeners.get(type);
		if (list == null) {
			list = new ArrayList<IBasicListener>();
			listeners.put(type, list);
		}
		// A listener added twice is called twice for each event.
		list.add(l);
	}

	/**
	 * 移除监听，l为null时移除该类型的全部监听
	 */
	public static synchronized void removeEventListener(String type, IBasicListener l) {
		if (l == null) {
			listeners.remove(type);
			return;
		}
		List<IBasicListener> list = listeners.get(type);
		if (list != null) {
			list.remove(l);
		}
	}

	/**
	 * 在调用线程上同步通知该类型的所有监听
	 */
	public static void dispatcher(BasicEvent e) {
		List<IBasicListener> copy;
		synchronized (BasicEventDispatcher.class) {
			List<IBasicListener> list = listeners.get(e.getType());
			if (list == null) {
				// If no listener was ever registered for the type, nothing happens.
				return;
			}
			// Listeners are called on a copy, outside the lock, so they can add or remove
			// listeners during dispatch without breaking the loop.
			copy = new ArrayList<IBasicListener>(list);
		}
		for (IBasicListener l : copy) {
			l.handleEvent(e);
		}
	}
}
