/*
 * Turns an SWT composite into a clickable image map. Each addBitMap or addHotSpot call adds a
 * HotLink, a rectangle with its own link, visibility, enablement, tooltip and image bindings, and
 * the first call also binds a listener to the model context's current name. On a model update
 * every HotLink re-reads its bindings, and if any reports a visual change, the bitmaps and status
 * icons of all hotspots are rendered into one background image and the composite is resized to fit
 * it. Mouse moves pick the first visible, enabled, linked hotspot under the pointer for the hand
 * cursor and tooltip, and a left-button release activates its link.
 */
package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.adapters.IProblemReport;
import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.adapters.LinkBindingsAdapter;
import com.ti.ccstudio.grace.internal.adapters.WidgetBindingsAdapter;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.GraceUIPlugin;
import com.ti.ccstudio.grace.ui.widgets.ImageRegistry;
import com.ti.ccstudio.grace.ui.widgets.SVGSupport;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class ModelComposite extends ModelControl<Composite, WidgetBindingsAdapter>
        implements MouseListener, MouseMoveListener, PaintListener {

    /**
     * Hotspots in insertion order, created lazily by the first addBitMap, so null means none have
     * been added. Hit testing returns the first match in this order.
     */
    private ArrayList<HotLink>  hotspots;
    /**
     * The composed background currently installed; owned here and disposed when it is replaced or
     * when the control is disposed.
     */
    private Image               bkgroundImage;
    /**
     * Hand cursor created on the first hover over a hotspot and released in dispose.
     */
    private Cursor              selectionCursor;
    private IFileLocator        fileLocator;
    private ImageRegistry       imageRegistry;
    /**
     * Context of the most recently added hotspot; it is used for every link activation.
     */
    private IBindingContext     bindingContext;
    /**
     * Hotspot under the pointer at the last mouse move, read by getTargetGuid.
     */
    private HotLink             currentHotSpot       = null;
    /**
     * Binding to the model context's current name, made on the first addBitMap so that model
     * changes reach this control; it is unbound in dispose.
     */
    private IModelString        changeListenerAdapter;


    public ModelComposite(Composite composite, IModelContext modelContext, IFileLocator fileLocator, ImageRegistry imageRegistry) {
        // No adapter for image background just yet
        super(composite, new WidgetBindingsAdapter(modelContext,null));

        // INHERIT_FORCE makes children inherit the parent's background, so the composed image
        // shows through them.
        composite.setBackgroundMode(SWT.INHERIT_FORCE);
        composite.addMouseListener(this);
        composite.addMouseMoveListener(this);
        composite.addPaintListener(this);

        bkgroundImage = null;
        selectionCursor = null;
        this.fileLocator = fileLocator;
        this.imageRegistry = imageRegistry;
    }

    public void addHotSpot(int x, int y, int width, int height, IUriString uriElement, IUriString linkTitleElement, IBindingContext context) {
        // A hotspot is a bitmap entry with no visibility, enablement, tooltip or image bindings.
        // Without an image name, updateLocation never loads a bitmap, so the hit region stays at
        // the given rectangle.
        addBitMap(x, y, width, height, null, null, null, null, uriElement, linkTitleElement, context);
    }

    public void addBitMap(int x, int y, int width, int height, IUriBoolean visibilityElement, IUriBoolean enabledElement, IUriString tooltipElement, IUriString imageElement, IUriString uriElement, IUriString linkTitleElement, IBindingContext context) {

        // Only the first hotspot sets up the change listener; later calls just append to the list.
        if (hotspots == null) {
            hotspots = new ArrayList<HotLink>();

            try {
                // A value: URI built from the current name is parsed and bound with this control
                // as the listener; a parse failure leaves changeListenerAdapter null.
                IUriString imageUri = (IUriString) UriString.factory.parseUri("value:"+ getBindings().getModelContext().getCurrentName(), true);

                if (imageUri != null) {
                    changeListenerAdapter = UriString.bind(imageUri, context, this);
                }
            } catch (UriParseException e) {
                // leave the change listener unbound
            }
        }

        HotLink link = new HotLink(x, y, width, height, uriElement, linkTitleElement, visibilityElement, enabledElement, tooltipElement, imageElement, context);
        hotspots.add(link);
        // Each call overwrites the context, so every link activates with the last context given.
        bindingContext = context;
    }

    @Override
    public void mouseDoubleClick(final MouseEvent event) {
        // A double click is treated as a release, so it can activate a link as well.
        mouseUp(event);
    }

    @Override
    public void mouseDown(final MouseEvent event) {
        Composite parent = (Composite) event.widget;

        // A press only takes focus; activation waits for mouseUp.
        parent.forceFocus();
     }

    @Override
    public void mouseUp(final MouseEvent event) {
        // Only respond to Left_Mouse_Button
        if (event.stateMask == SWT.BUTTON1) {
            HotLink link = getHotLink(event.x, event.y);

            if (link != null) {
                // Activation uses the hotspot's own link bindings together with the shared binding
                // context and file locator.
                AbstractModelLink.onLinkActivated(link.bindings, bindingContext, fileLocator);
            }
        }
    }

    private HotLink getHotLink(int x, int y) {
        if (hotspots != null) {
            for (HotLink link : hotspots) {
                // Hidden or disabled hotspots, and those without a link, are skipped; where
                // regions overlap, the earliest added hotspot wins.
                if (link.visible && link.enabled && link.hitRegion.contains(x, y)) {
                    if (link.bindings.hasLink()) {
                        return link;
                    }
                }
            }
        }

        return null;
    }

    public void mouseMove(final MouseEvent event) {
        currentHotSpot = getHotLink(event.x, event.y);

        if (currentHotSpot == null) {
            // A null cursor restores the control's default cursor.
            getControl().setCursor(null);

            setToolTipText(null);
        } else {
            if (selectionCursor == null) {
                // The cursor is created once and reused on later moves; dispose releases it.
                selectionCursor = new Cursor(getControl().getDisplay(), SWT.CURSOR_HAND);
            }

            getControl().setCursor(selectionCursor);
            setToolTipText(currentHotSpot.getToolTip(event.x, event.y));
        }

        // The tooltip can change when the cursor is over an hot spot
        // in this case the tooltip for the hot spot overlay is different from the hot spot tooltip
        String oldTooltip = getToolTipText();
        // currentHotSpot was set above, so this yields the same tooltip that was just applied.
        String newTooltip = (currentHotSpot == null)?null:currentHotSpot.getToolTip(event.x, event.y);

        // The strings are compared by reference, not by content.
        if (oldTooltip != newTooltip) {
            setToolTipText(newTooltip);
        }
    }

    @Override
    public String getTargetGuid() {
        // Returns null when no hotspot is hovered, an empty link unchanged, and otherwise only the
        // path part of the hovered hotspot's link.
        String locGuid = null;

        if (currentHotSpot != null) {
            locGuid = currentHotSpot.bindings.getLink();

            if (locGuid != null && locGuid.length() > 0) {
                locGuid = UriUtility.getPath(locGuid);
            }
        }

        return locGuid;
    }

    // Widget - ObjectModel synchronisation methods

    @Override
    public void doUpdateWidgetFromObjectModel() {
        // changed is ORed after each call, so every hotspot is updated; the background is rebuilt
        // once if any of them reported a change.
        if (hotspots != null) {
            boolean changed = false;

            for (HotLink link : hotspots) {
                boolean linkChanged = link.updateWidgetFromObjectModel();
                changed = changed || linkChanged;
            }

            if (changed) {
                refreshBackgroundImage();
            }
        }

        super.doUpdateWidgetFromObjectModel();
    }

    @Override
    public void dispose() {
        super.dispose();

        if (selectionCursor != null) {
            selectionCursor.dispose();
            selectionCursor = null;
        }

        if (hotspots != null) {
            for (HotLink link : hotspots) {
                link.dispose();
            }
        }

        if (bkgroundImage != null) {
            bkgroundImage.dispose();
        }

        // changeListenerAdapter is still null here when no hotspot was added or the URI failed to
        // parse.
        UriString.unbind(changeListenerAdapter, this);
    }

    // Graphic updates methods

    public void drawBackground(GC gc) {
        // The clipping area is filled with the control's background colour, so areas without a
        // bitmap match the composite.
        gc.setBackground(getControl().getBackground());
        gc.fillRectangle(gc.getClipping());

        if (hotspots != null) {
            // All bitmaps are drawn before any overlay icon, so an icon is never covered by
            // another hotspot's bitmap.
            for (HotLink link : hotspots) {
                link.drawBackgroundImage(gc);
            }

            for (HotLink link : hotspots) {
                link.drawOverlayIcons(gc);
            }
        }
    }

    /**
     * Paints the background image; a composite with a background color does
     * not show its background image on every platform.
     */
    @Override
    public void paintControl(final PaintEvent event) {
        // Drawn at the origin, matching the composed image, which always starts at 0,0.
        if (bkgroundImage != null) {
            event.gc.drawImage(bkgroundImage, 0, 0);
        }
    }

    public Rectangle getDimensions() {
        // Starting from an empty rectangle at the origin, the union always includes 0,0. For
        // example, one hotspot at (10,20) sized 30x40 gives (0,0,40,60).
        Rectangle bounding = new Rectangle(0, 0, 0, 0);

        if (hotspots != null) {
            for (HotLink link : hotspots) {
                bounding = bounding.union(link.hitRegion);
            }
        }

        return bounding;
    }

    public void refreshBackgroundImage() {
        Rectangle bounding = getDimensions();
        // The composite's preferred size is merged in, so the image covers both its children and
        // all hotspots.
        Point size = getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);

        bounding = bounding.union(new Rectangle(0, 0, size.x, size.y));

        Image newImage = null;

        // If the width or height is zero, no image is made and the control's background image is
        // set to null.
        if (bounding.width > 0 && bounding.height > 0) {
            newImage = new Image(getControl().getDisplay(), bounding.width, bounding.height);

            GC bkgroundGC = new GC(newImage);
            drawBackground(bkgroundGC);
            bkgroundGC.dispose();
        }

        // The new image is installed before the old one is disposed, so the control never refers
        // to a disposed image.
        getControl().setBackgroundImage(newImage);

        if (bkgroundImage != null) {
            bkgroundImage.dispose();
            bkgroundImage = null;
        }

        bkgroundImage = newImage;

        // resize the control to cover the whole background
        getControl().setSize(bounding.width,bounding.height);
    }

    /**
     * Nothing to write back: hotspot state flows only from the model to the widget.
     */
    @Override
    protected void doValueChanged() {
    }

    /* The class that contain the hotspots parameters */
    private class HotLink {
        /**
         * Area used for hit testing, drawing and placing the overlay. It starts as the given
         * rectangle and is replaced when an image loads.
         */
        private Rectangle hitRegion;
        private boolean visible;
        private boolean enabled;
        /**
         * Name of the loaded image, compared in loadImage so the same name is not loaded twice.
         */
        private String bitmapFilename;
        private Image bitmap;
        /**
         * left and top keep the original position for the hit region that loadImage rebuilds.
         */
        private int left;
        private int top;
        /**
         * Source size of the bitmap when it must be scaled into the hit region; 0 means draw it
         * unscaled.
         */
        private int imageWidth;
        private int imageHeight;
        /**
         * Requested size; 0 on an axis means the image's own size is used for that axis.
         */
        private int hintWidth;
        private int hintHeight;
        /**
         * Each hotspot has its own adapter holding its visibility, enablement, image, tooltip and
         * link bindings.
         */
        private LinkBindingsAdapter    bindings;
        private String              tooltip = null;
        private String              overlayIconName = null;
        private String              overlayTooltip = null;

        HotLink(int x, int y, int width, int height, IUriString linkElement, IUriString linkTitleElement, IUriBoolean visibleElement, IUriBoolean enableElement, IUriString tooltipElement, IUriString imageElement, IBindingContext context) {
            hitRegion = new Rectangle(x, y, width, height);

            visible = true;
            enabled = true;
            bitmapFilename = "";		// Bitmap filename
            bitmap = null;
            left = x;
            top = y;
            hintWidth = width;
            hintHeight = height;
            bindings = new LinkBindingsAdapter(getBindings().getModelContext(), null);
            bindings.bindVisible(visibleElement, context, ModelComposite.this);
            bindings.bindEnabled(enableElement, context, ModelComposite.this);
            bindings.bindImage(imageElement, context, ModelComposite.this);
            bindings.bindTooltip(tooltipElement, context, ModelComposite.this);
            bindings.bindLink(linkElement, linkTitleElement, context);

            // Reads the bound values once, so the hotspot starts out in the model's current state.
            updateWidgetFromObjectModel();
        }

        public void dispose() {
            // Undoes every binding made in the constructor.
            bindings.unbindVisible(ModelComposite.this);
            bindings.unbindEnabled(ModelComposite.this);
            bindings.unbindImage(ModelComposite.this);
            bindings.unbindTooltip(ModelComposite.this);
            bindings.unbindLink();
        }

        public void drawBackgroundImage(GC gc) {
            if (visible && bitmap != null) {
                // When loadImage recorded a source size, the whole bitmap is scaled into the hit
                // region; otherwise it is drawn at its natural size.
                if (imageWidth != 0 && imageHeight != 0) {
                    gc.drawImage(bitmap, 0, 0, imageWidth, imageHeight, hitRegion.x, hitRegion.y, hitRegion.width, hitRegion.height);
                } else {
                    gc.drawImage(bitmap, hitRegion.x, hitRegion.y);
                }
            }
        }

        public void drawOverlayIcons(GC gc) {
            if (overlayIconName != null) {
                Image overlayImage = null;

                // Identity comparison is enough here because updateIconState sets the name only
                // from these two constants or one literal.
                if (overlayIconName == ISharedImages.IMG_OBJS_ERROR_TSK || overlayIconName == ISharedImages.IMG_OBJS_WARN_TSK ) {
                    ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
                    overlayImage = sharedImages.getImage(overlayIconName);
                } else {
                    overlayImage = GraceUIPlugin.getImage(overlayIconName);
                }

                if (overlayImage != null) {
                    // Anchored at the bottom-left: a 16-pixel-high icon in a region at y=20 with
                    // height 40 is drawn at y=44.
                    Rectangle rect = overlayImage.getBounds();
                    // place the overlay at the bottom left corner of hit region
                    gc.drawImage(overlayImage, hitRegion.x, hitRegion.y + hitRegion.height - rect.height);
                }
            }
        }

        private boolean loadImage(String image) {
            // Only a different image name triggers a reload; false means nothing changed.
            if (image.compareTo(bitmapFilename) != 0) {
                bitmapFilename = image;		// Bitmap filename
                imageWidth = 0;
                imageHeight = 0;

                // The path is resolved through the file locator and converted by SVGSupport at the
                // hinted size, then loaded through the image registry.
                File tmpFile = SVGSupport.convertSVGtoPNG(fileLocator.getAbsolutePath(bitmapFilename), hintWidth, hintHeight);

                bitmap = imageRegistry.createImage(tmpFile.getAbsolutePath());

                if (bitmap != null) {
                    ImageData imgDat = bitmap.getImageData();

                    if (imgDat != null) {
                        // Example: a hint of 100x0 for a 200x50 image gives a maximum of 100x50.
                        // widthRatio is 0.5 and heightRatio is 1.0, so the height becomes
                        // round(50*0.5)=25, and a 100x25 region is drawn from the 200x50 source.
                        int maxWidth = hintWidth == 0 ? imgDat.width : hintWidth;
                        int maxHeight = hintHeight == 0 ? imgDat.height : hintHeight;

                        if (imgDat.width != maxWidth || imgDat.height != maxHeight) {
                            // scale the image but maintain aspect ratio
                            imageWidth = imgDat.width;
                            imageHeight = imgDat.height;

							// Determine which axis requires least amount of scaling
                            float widthRatio = 1.0f * maxWidth / imageWidth;
                            float heightRatio = 1.0f * maxHeight / imageHeight;

                            // The smaller ratio wins, so the image fits within the hint on both
                            // axes and keeps its aspect ratio.
                            if (widthRatio > heightRatio) {
                                maxWidth = Math.round(imageWidth * heightRatio);
                            } else {
                                maxHeight = Math.round(imageHeight * widthRatio);
                            }
                        }

                        // When no scaling is needed, imageWidth and imageHeight stay 0 and the
                        // region takes the image's own size.
                        hitRegion = new Rectangle(left, top, maxWidth, maxHeight);
                    }
                }

                // Returns true even when the bitmap failed to load, because the name changed.
                return true;
            }

            return false;
        }

        private boolean updateVisible() {
            boolean isVisible = bindings.getIsVisible();
            boolean changed = false;

            if (isVisible != visible) {
                visible = isVisible;

                // A visibility change forces a redraw only when there is a bitmap to show or hide.
                if (bitmap != null) {
                    changed = true;
                }
            }

            return changed;
        }

        private void updateEnabled() {
            // Enablement does not set the change flag; it affects only hit testing and the overlay
            // icon.
            enabled = bindings.getIsEnabled();
        }

        private boolean updateLocation() {
            String image = bindings.getImage();

            // A null or empty image name keeps the current bitmap and region.
            if (image != null && image.length() > 0) {
                return loadImage(image);
            }

            return false;
        }

        public String getToolTip(int x, int y) {
            // the overlay icon occupies the 16x16 bottom left corner of the hit region
            if (overlayTooltip != null && x >= hitRegion.x && x <= (hitRegion.x + 16) && y >= (hitRegion.y + hitRegion.height - 16) && y <= (hitRegion.y + hitRegion.height)) {
                return overlayTooltip;
            }

            return tooltip;
        }

        private void updateTooltip() {
            tooltip = bindings.getToolTipText();

            // An empty tooltip is stored as null, so the control shows none.
            if (tooltip != null && tooltip.length() == 0) {
                tooltip = null;
            }
        }

        private boolean updateIconState() {
            String iconName = null;
            // Reset on every call and set again only when a problem report exists.
            overlayTooltip = null;

            String link = bindings.getLink();

            // Only visible, enabled hotspots with a link get a status icon; the report is looked
            // up by the link's path.
            if (visible && enabled && link != null && link.length() > 0) {
                IProblemReport report = bindings.getModelContext().getProblemReport(UriUtility.getPath(link));

                if (report != null) {
                    if (report.hasErrors()) {
                        iconName = ISharedImages.IMG_OBJS_ERROR_TSK;
                    } else if (report.hasWarnings()) {
                        iconName = ISharedImages.IMG_OBJS_WARN_TSK;
                    } else {
                        iconName = "icons/elcl16/checkmark.gif";
                    }

                    overlayTooltip = report.getMessage();
                }
            }

            // changed is true when the icon appears, disappears or switches to a different name.
            boolean changed;

            if (iconName == null) {
                changed = overlayIconName != null;
            } else {
                if (overlayIconName == null) {
                    changed = true;
                } else {
                    changed = iconName.compareTo(overlayIconName) != 0;
                }
            }

            overlayIconName = iconName;

            return changed;
        }

        public boolean updateWidgetFromObjectModel() {
            // Update the hot spot from the object model bindings
            // Return true when the background needs to be redrawn
            boolean changed = false;

            // updateVisible and updateEnabled must run before updateIconState, which reads visible
            // and enabled.
            try {
                boolean linkChanged = updateLocation();
                changed = linkChanged;

                linkChanged = updateVisible();
                changed = changed || linkChanged;

                updateEnabled();
                updateTooltip();

                linkChanged = updateIconState();
                changed = changed || linkChanged;
            } catch (Exception ex) {
            }

            // An exception in any step silently ends the update and returns whatever change had
            // been found so far.
            return changed;
        }
    }
}
