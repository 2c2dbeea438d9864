/*
 * Stands in for the Eclipse workbench and workspace, which are not part of this project: a workbench part whose site
 * gives a Shell and a selection of workspace files, each file standing for a java.io.File. Only the members the
 * Convert actions call are answered; any other call throws UnsupportedOperationException.
 */
package com.ti.ccstudio.grace.host;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Answers the calls of one stand-in object from a table of method names and results.
 */
final class WorkbenchStandIn implements InvocationHandler {
    private final Map<String, Object> answers;

    private WorkbenchStandIn(Map<String, Object> answers) {
        this.answers = answers;
    }

    /**
     * @param shell the shell the part's site gives
     * @param files the files selected in the part
     * @return a part whose site answers getShell and getSelectionProvider
     */
    static IWorkbenchPart part(Shell shell, File... files) {
        StructuredSelection selection = new StructuredSelection(
            Arrays.stream(files).map(WorkbenchStandIn::file).toArray());
        ISelectionProvider provider = create(ISelectionProvider.class, Map.of("getSelection", selection));
        IWorkbenchPartSite site = create(IWorkbenchPartSite.class,
            Map.of("getShell", shell, "getSelectionProvider", provider));
        return create(IWorkbenchPart.class, Map.of("getSite", site));
    }

    /**
     * @param file a file of the file system
     * @return a workspace file whose location and full path are the file's absolute path
     */
    static IFile file(File file) {
        IPath path = Path.fromOSString(file.getAbsolutePath());
        // Eclipse's getFullPath is relative to the workspace; here it is the same absolute path as
        // getLocation.
        return create(IFile.class, Map.of("getLocation", path, "getFullPath", path, "toString", path.toString()));
    }

    private static <T> T create(Class<T> type, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
            new WorkbenchStandIn(answers)));
    }

    /** {@inheritDoc} */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                // Identity only; Eclipse files with the same full path are equal.
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return String.valueOf(answers.getOrDefault("toString", answers.keySet()));
            default:
                if (!answers.containsKey(method.getName())) {
                    throw new UnsupportedOperationException(method.getName());
                }
                return answers.get(method.getName());
        }
    }
}
