package com.ti.ccstudio.grace.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in for the com.ti.ccstudio.grace.ui feature.
 */
public class GraceUIPlugin extends AbstractUIPlugin {

    /**
     * The PLUGIN_ID should match the bundleId in the Manifest.MF
     */
    public static final String PLUGIN_ID = "com.ti.ccstudio.grace.ui"; //$NON-NLS-1$
    
    // The shared instance.
    private static GraceUIPlugin plugin;

    /**
     * Path where general purpose, enabled icons are stored.
     */
    public final static String ICON_ENABLED_PATH = "icons/elcl16/"; //$NON-NLS-1$
    
    /**
     * Check mark icon.
     */
    public final static String ICON_CHECKMARK = ICON_ENABLED_PATH +
            "checkmark.gif"; //$NON-NLS-1$

    /**
     * Created by the platform; the shared instance is set only once start runs.
     */
    public GraceUIPlugin() {
    }

    /**
     * Returns null before start and after stop, so every static helper below needs an active
     * plug-in.
     */
    public static GraceUIPlugin getDefault() {
        return plugin;
    }
    
    @Override
    public final void start(BundleContext context) throws Exception {
        super.start(context);
        // Set after super.start so the instance is only published once the base plug-in is
        // started.
        plugin = this;
    }

    @Override
    public final void stop(BundleContext context) throws Exception {
        super.stop(context);
        plugin = null;
    }
    
    /**
     * Retrieves Image corresponding to specified <code>imageKey</code>
     * @param imageKey the image key
     */
    public static Image getImage(String imageKey) {
        // The key doubles as the plug-in relative path, e.g. ICON_CHECKMARK is
        // "icons/elcl16/checkmark.gif". Images come from the registry, so callers must not dispose
        // them.
        ImageRegistry imageRegistry = getDefault().getImageRegistry();
        Image image = imageRegistry.get(imageKey);
        if (image == null) {
            ImageDescriptor d = imageDescriptorFromPlugin(
                    GraceUIPlugin.PLUGIN_ID, imageKey);
            // A missing resource returns null and nothing is cached, so each later call repeats
            // the lookup.
            if (d != null) {
                imageRegistry.put(imageKey, d);
                image = imageRegistry.get(imageKey);
            }
        }
        return image;
    }

    /**
     * Retrieves ImageDescriptor corresponding to specified <code>imageKey</code>
     * @param imageKey the image key
     */
    public static ImageDescriptor getImageDescriptor(String imageKey) {
        ImageRegistry imageRegistry = getDefault().getImageRegistry();
        ImageDescriptor descriptor = imageRegistry.getDescriptor(imageKey);
        // Reuses a descriptor already registered by getImage, so both methods share one registry
        // entry per key.
        if(descriptor == null) {
            descriptor = imageDescriptorFromPlugin(GraceUIPlugin.PLUGIN_ID,
                    imageKey);
            if (descriptor != null) {
                imageRegistry.put(imageKey, descriptor);
            }
        }
        return descriptor;
    }
    
}
