/*
 * Provides the exists(path) function, which yields true when the path string resolves to a file
 * that exists. The binding resolves the operand through the binding context's file locator each
 * time it is read. A file can appear or vanish without any model change, so every listener is also
 * registered with one shared FileExistsResourceListener. That listener either subscribes to
 * workspace POST_CHANGE events and fires when a file is added or removed, or, on two listed
 * product ids, runs a polling job that fires every POLLING_FILE_EXISTS_TIMEOUT_MS. It starts
 * listening with its first listener, and when its last listener leaves it stops and drops the
 * shared instance.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.ModelChangeListeners;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/**
 * Implements the exists() function, which tests whether a file exists.
 */
public class FileExistsOperator extends
        AbstractFunctionOperator<IModelBoolean, IUriBoolean, IModelString, IUriString>
        implements IUriBoolean {

    /**
     * Single notifier shared by all exists() bindings. It tells its listeners to re-read their
     * values, and it does not track which paths they watch.
     */
    static class FileExistsResourceListener extends ModelChangeListeners
            implements IResourceChangeListener, IResourceDeltaVisitor {

        /**
         * Cleared at the start of each event and set by visit when a file delta is an addition or
         * a removal.
         */
        private boolean resourceAddedOrRemoved = false;

        /**
         * Stays null except on the product ids checked in the constructor, and a null value
         * selects workspace resource events instead.
         */
        private PollingFileExistsJob pollingJob = null;

        /**
         * Job for those environments that don't support IResourceChangeEvent (e.g. base.rcp).
         */
        class PollingFileExistsJob extends Job {

            /**
             * Checked on each run so that a run after stop() posts no notification and does not
             * reschedule.
             */
            private boolean enabled = false;

            public PollingFileExistsJob() {
                super("checking file(s) exists");
                // SHORT priority and system status mark this as a brief background job that is not
                // shown to the user as ordinary work.
                setPriority(Job.SHORT);
                setSystem(true);
            }

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // A cancelled run returns at once, without notifying and without scheduling the
                // next run.
                if (monitor.isCanceled()) {
                    return Status.CANCEL_STATUS;
                }

                if (enabled) {
                    // Notification runs on the SWT display thread. The next run is scheduled only
                    // from there, so the period is the timeout plus the wait for that thread.
                    Display.getDefault().asyncExec(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                notifyChangeListeners();
                            } finally {
                                // This runs in finally, so polling continues even when a listener
                                // throws.
                                schedule(POLLING_FILE_EXISTS_TIMEOUT_MS);
                            }
                        }
                    });
                }

                return Status.OK_STATUS;
            }

            /**
             * The job is enabled before it is scheduled, so the first run, one interval later,
             * sees enabled as true.
             */
            void start() {
                enabled = true;
                schedule(POLLING_FILE_EXISTS_TIMEOUT_MS);
            }

            /**
             * The job is cancelled first and then disabled, so a run that has already started does
             * not post a notification.
             */
            void stop() {
                cancel();
                enabled = false;
            }
        }

        private FileExistsResourceListener() {
            // Need to use polling on non-Eclipse based CCS IDE.
            String productId = Platform.getProduct().getId();
            // This is true only for the two listed product ids, and polling is used only in that
            // case.
            boolean isCcsIde = (productId.equals("com.ti.grace.product")
                    || productId.equals("com.ti.base.rcp.product") ? true : false);

            if (isCcsIde) {
                pollingJob = new PollingFileExistsJob();
            }
        }

        /**
         * Only ADDED and REMOVED deltas whose resource is a file count. A file whose content
         * changed, or a folder or project added, is ignored.
         */
        @Override
        public boolean visit(IResourceDelta delta) {
            if (delta.getKind() == IResourceDelta.REMOVED ||
                    delta.getKind() == IResourceDelta.ADDED) {
                IResource res = delta.getResource();

                if (res != null && res instanceof IFile) {
                    resourceAddedOrRemoved = true;
                }
            }

            // Once a match is found, returning false stops descent into children. Siblings may
            // still be visited, but the flag stays set.
            if (resourceAddedOrRemoved) {
                return false;
            }
            return true; // visit the children
        }

        @Override
        public void resourceChanged(IResourceChangeEvent event) {
            try {
                // Only POST_CHANGE events are handled. The flag is reset before the delta walk so
                // that a match from an earlier event does not carry over.
                if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
                    resourceAddedOrRemoved = false;

                    event.getDelta().accept(this);

                    if (resourceAddedOrRemoved) {
                        // Listeners are notified on the SWT display thread through asyncExec, once
                        // per event at most, however many files changed.
                        Display.getDefault().asyncExec(new Runnable() {
                            @Override
                            public void run() {
                                notifyChangeListeners();
                            }
                        });
                    }
                }
            } catch (Exception exc) {
                // block error
            }
        }

        /**
         * Created lazily by getInstance and set back to null when the last listener is removed, so
         * the next getInstance creates a fresh listener.
         */
        private static FileExistsResourceListener _instance = null;

        /**
         *
         * @return FileExistsResourceListener instance
         */
        public static FileExistsResourceListener getInstance() {
            if (_instance == null) {
                _instance = new FileExistsResourceListener();
            }
            return _instance;
        }

        @Override
        public void removeChangeListener(IModelChangedListener listener) {
            super.removeChangeListener(listener);

            // When the count reaches zero, polling stops or the workspace subscription is removed,
            // depending on which mode the constructor chose.
            if (this.listenerCount() == 0) {
                // note: no more listeners; don't need to listen for changes to
                // resources
                if (pollingJob != null) {
                    pollingJob.stop();
                } else {
                    ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
                }
                _instance = null;
            }
        }

        @Override
        public void addChangeListener(IModelChangedListener listener) {
            // The count is checked before the listener is added, so only the first listener starts
            // polling or subscribes to the workspace.
            if (this.listenerCount() == 0) {
                // start listening to resources added/removed or existing resources
                // that have changed
                if (pollingJob != null) {
                    pollingJob.start();
                } else {
                    ResourcesPlugin.getWorkspace().addResourceChangeListener(this,
                            IResourceChangeEvent.POST_CHANGE);
                }
            }

            super.addChangeListener(listener);
        }
    }

    /**
     * Boolean binding over a string operand that holds the path to test.
     */
    private static class Binding
            extends UnaryOperator.Binding<IModelString>
            implements IModelBoolean {

        /**
         * The last computed answer. It is returned unchanged while the operand is stale, and it
         * starts as false.
         */
        private boolean exists = false;

        private IFileLocator fileLocator;

        public Binding(IFileLocator fileLocator) {
            this.fileLocator = fileLocator;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelBoolean#getBoolean()
         */
        @Override
        public boolean getBoolean() {
            // When the operand is not stale, the result is recomputed. A null path, a null
            // resolved file, or a file that does not exist all give false.
            if (!operand.isStale()) {
                String path = operand.getString();

                if (path != null) {
                    // resolve the given path to an absolute file
                    File canonicalFile = fileLocator.getAbsolutePath(path);

                    exists = (canonicalFile != null) && canonicalFile.exists();
                } else {
                    exists = false;
                }
            }
            return exists;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelBoolean#setBoolean(boolean)
         */
        @Override
        public void setBoolean(boolean value) {
            // there is no way for a user to change the state of a logical value
            // directly.
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IBind#addChangeListener(com.ti.ccstudio.grace.databinding.
         * IModelChangedListener)
         */
        @Override
        public void addChangeListener(IModelChangedListener listener) {
            // The listener is registered on the operand, so it reacts to path edits, and on the
            // shared resource listener, so it reacts to files appearing or vanishing.
            super.addChangeListener(listener);
            FileExistsResourceListener.getInstance().addChangeListener(listener);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IBind#removeChangeListener(com.ti.ccstudio.grace.databinding.
         * IModelChangedListener)
         */
        @Override
        public void removeChangeListener(IModelChangedListener listener) {
            super.removeChangeListener(listener);
            // The listener is removed from the shared listener as well, which may stop resource
            // listening when this was the last listener.
            FileExistsResourceListener.getInstance().removeChangeListener(listener);
        }

    }

    private static class Factory
            extends AbstractFunctionOperator.Factory<IModelBoolean, IUriBoolean, IModelString, IUriString> {

        Factory() {
            // The name "exists" is the function name this factory recognises in a uri.
            super(FN);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.internal.databinding.AbstractFunctionOperator.Factory#createOperator()
         */
        @Override
        protected AbstractFunctionOperator<IModelBoolean, IUriBoolean, IModelString, IUriString> createOperator() {
            return new FileExistsOperator();
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.ti.ccstudio.grace.internal.databinding.AbstractFunctionOperator.Factory#getParamFactory()
         */
        @Override
        protected IUriBindingFactory<IUriString> getParamFactory() {
            // The function's single argument is parsed as a string expression.
            return UriString.factory;
        }
    }

    private static final String FN = "exists";

    /**
     * The polling period in milliseconds, used only in polling mode and applied on each
     * reschedule.
     */
    static long POLLING_FILE_EXISTS_TIMEOUT_MS = 1500L;

    static IOperatorFactory<IModelBoolean, IUriBoolean> factory = new Factory();

    /**
     * Empty constructor used by Factory.createOperator.
     */
    public FileExistsOperator() {
    }

    /**
     * Builds the operator directly from an already parsed path operand, setting the function name
     * that Factory would otherwise supply.
     */
    public FileExistsOperator(IUriString operand) {
        functionName = FN;
        this.operand = operand;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ti.ccstudio.grace.internal.databinding.UnaryOperator#createBinding(com.ti.ccstudio.grace.databinding.
     * IBindingContext)
     */
    @Override
    protected UnaryOperator.Binding<IModelString> createBinding(IBindingContext context) {
        // The file locator is taken from the binding context, so relative paths resolve against
        // that context.
        return new Binding(context.getFileLocator());
    }

}
