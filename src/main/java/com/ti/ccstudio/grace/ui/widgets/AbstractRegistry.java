package com.ti.ccstudio.grace.ui.widgets;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Composite;

/**
 * <p>
 * This class allows to reuse SWT resources across multiple composites without
 * disposing them in multiple places.
 * </p>
 * 
 */
public abstract class AbstractRegistry<R extends Resource> implements
		DisposeListener {

	/**
	 * A static map shared by every registry instance of every resource type, so keys must be
	 * unique across types.
	 */
	private static HashMap<String, Item> globalRegistry = null;

	private HashMap<String, Item> localRegistry = null;

	protected Device device;

	/**
	 * refCount counts the local registries that hold the item.
	 */
	private static class Item {
		private Resource resource;
		private int refCount;
	}

	private R current = null;

	/**
	 * Constructs a new instance of this class, which owns a registry of the
	 * given type of resources that need disposing.
	 * 
	 * <p>
	 * The registry is managed as a combination of a static list that keeps
	 * track of all the resources created, and a local list, with a reference
	 * count based on the calls to {@link #getResource(String)} and
	 * {@link #putResource(String, Resource)} for each resource. The resources
	 * are disposed from the global list when the reference count goes down to
	 * zero.
	 * </p>
	 * 
	 * @param composite
	 *            the composite that owns the resources managed by the registry.
	 */
	public AbstractRegistry(Composite composite) {
		composite.addDisposeListener(this);
		this.device = composite.getDisplay();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * When the owning composite is disposed, all the resources are disposed if
	 * they have no more references in the registry.
	 */
	public void widgetDisposed(DisposeEvent e) {
		// globalRegistry is never null here, because it is created together with the first local
		// registry. A resource is disposed only when the last owning composite goes away.
		if (localRegistry != null) {
			for (Map.Entry<String, Item> entry : localRegistry.entrySet()) {
				Item item = entry.getValue();
				item.refCount--;
				if (item.refCount == 0) {
					globalRegistry.remove(entry.getKey());
					item.resource.dispose();
				}
			}
			localRegistry.clear();
		}
	}

	/**
	 * Looks up and returns the resource associated to the string {@code key}
	 * passed in.
	 * 
	 * <p>
	 * First the local registry is checked. If the resource is not found, then
	 * the global registry is checked, and upon finding it, the resource is
	 * added to the local registry as well.
	 * </p>
	 * 
	 * 
	 * @param key
	 *            the key made out of the resource type and descriptor.
	 * @return the resource, or null if no resource was found associated to
	 *         {@code key}.
	 */
	@SuppressWarnings("unchecked")
	protected R getResource(String key) {
		// Lazy initialization of the local and global registries.
		if (this.localRegistry == null) {
			this.localRegistry = new HashMap<String, Item>();
			if (globalRegistry == null) {
				globalRegistry = new HashMap<String, Item>();
			}
		}

		Item item = this.localRegistry.get(key);
		if (item == null) {
			// If there is a global resource for the requested tag, add that to
			// the local registry and return it.
			item = globalRegistry.get(key);
			if (item == null) {
				return null;
			} else {
				// Each local registry counts once, since after this the key is found locally.
				item.refCount++;
				this.localRegistry.put(key, item);
			}
		}

		return (R) item.resource;
	}

	/**
	 * Relies on getResource having run first, because only that call creates both maps. A null
	 * resource is ignored. The new item starts with a count of 1 for this registry.
	 */
	protected void putResource(String key, R resource) {
		if (resource != null) {
			Item item = new Item();
			item.refCount++;
			item.resource = resource;
			globalRegistry.put(key, item);
			this.localRegistry.put(key, item);
		}
	}

	R getCurrent() {
		return this.current;
	}

	void setCurrent(R resource) {
		this.current = resource;
	}
}
