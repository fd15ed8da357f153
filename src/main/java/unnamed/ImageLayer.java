/*
 * Supplies background painting and a size animation for one Container. paint reads the owner's
 * current Style on each call and fills the clip rectangle from it. Without a style image it draws
 * a texture, a transformed texture or a color fill, chosen by texture type. With an image it
 * scales, tiles or places that image, mostly over a color fill. When a parent Painter is passed at
 * construction, paint hands the whole job to the PaintListener. animate resizes the owner from the
 * two tweens and revalidates its form until both finish, then removes itself.
 */
package unnamed;

/**
 * Paints the owner's style into a clip region and, through animate(), drives the owner's
 * preferred size from two tweens.
 */
class ImageLayer implements Animation, Painter {

	// ================================================================
	// ATTRIBUTES
    // ================================================================
    
    private Tween widthTween;
	/**
	 * animate reads both tweens on every call, so both must be non-null while this layer is
	 * registered as an animation.
	 */
	private Tween heightTween;

	/**
	 * Consulted only when a parent is set; without one, paint draws the owner's style.
	 */
	private PaintListener listener;
	
    /**
     * Only tested against null in paint; its own methods are not called here.
     */
    private Painter parent;

	// Performance cache
	Image cachedImage;
	/**
	 * lastSrcX through lastScale record the parameters cachedImage was rendered with, so type 8
	 * redraws it only when one of them changes.
	 */
	private int lastSrcX;
    private int lastSrcY;
	private int lastWidth;
	private int lastHeight;
	private float lastAlpha;
	private float lastRotation;
	private float lastScale;
	
	private final Container owner;
	
    // ================================================================
    // CONSTRUCTORS
    // ================================================================
    
    
	public ImageLayer(Container owner)  {
        this.owner = owner;
	}
	
	public ImageLayer(Container owner, Painter parent)  {
        this.owner = owner;
		this.parent = parent;
	}
	
	// ================================================================
	// ACCESSOR METHODS
	// ================================================================

	/**
	 * Sets the listener that paints in place of the owner's style.
	 * 
	 * @param paintListener
	 */
	public final void setListener(PaintListener paintListener) {
		listener = paintListener;
	}

	/**
	 * Gets the listener that paints in place of the owner's style.
	 * 
	 * @return PaintListener
	 */
	public final PaintListener getListener() {
		return listener;
	}
    
    // ================================================================
    // IMPLEMENTATION METHODS
    // ================================================================


	/**
	 * Renders a frame of animation/s for this window
	 * 
	 * @param g is the graphics object used for rendering
	 * @param clip is the area to render into
	 */
	public final void paint(Graphics g, Rectangle clip) {
		// With a parent set, only the listener paints and the style is not drawn at all.
		if (parent != null) {
			// With a parent but no listener, nothing is painted.
			if (listener != null) {
				listener.paint(g);
			}
			return;
		}
		
		Style currentStyle = owner.getCurrentStyle();
        int absoluteX = clip.getX();
        int absoluteY = clip.getY();
        int drawWidth = clip.getSize().getWidth();
        int drawHeight = clip.getSize().getHeight();
        
        // A clip with zero or negative width or height paints nothing.
        if (drawWidth <= 0 || drawHeight <= 0) {
            return;
        }
        
        Image img = currentStyle.getImage();
        if (img == null) {
			// Texture types 6, 7 and 8 draw from the style's source coordinates; any other type,
			// below 6 or above 8, falls to a plain color fill.
			if (currentStyle.getTextureType() >= 6) {
				switch (currentStyle.getTextureType()) {
					case 6:
					// Types 6 and 7 differ only in the last drawTexture flag, false for 6 and true
					// for 7.
					g.drawTexture(currentStyle.getSrcX(), currentStyle.getSrcY(), absoluteX, absoluteY, drawWidth, drawHeight, false);
					break;
					
					case 7:
					g.drawTexture(currentStyle.getSrcX(), currentStyle.getSrcY(), absoluteX, absoluteY, drawWidth, drawHeight, true);
					break;

					case 8:
					// With transform support, the transformed region is drawn once at 0,0 into an
					// offscreen image the size of the clip and then copied on each paint. Without
					// it, drawTransformed runs on g every time.
					if (owner.isTransformSupported()) {
						// rebuild the cached image only when a drawing parameter changed
						if (cachedImage == null || lastSrcX != currentStyle.getSrcX() || lastSrcY != currentStyle.getSrcY()
								|| lastWidth != drawWidth || lastHeight != drawHeight
								|| lastAlpha != currentStyle.getAlpha() || lastRotation != currentStyle.getRotation()
								|| lastScale != currentStyle.getScale()) {
							lastSrcX = currentStyle.getSrcX();
							lastSrcY = currentStyle.getSrcY();
							lastWidth = drawWidth;
							lastHeight = drawHeight;
							lastAlpha = currentStyle.getAlpha();
							lastRotation = currentStyle.getRotation();
							lastScale = currentStyle.getScale();
							cachedImage = Image.createImage(drawWidth, drawHeight, -1);
							cachedImage.getGraphics().drawTransformed(currentStyle.getSrcX(), currentStyle.getSrcY(), 0, 0, drawWidth, drawHeight, currentStyle.getAlpha(), currentStyle.getRotation(), currentStyle.getScale());
						}
						// This break leaves the switch, so the direct drawTransformed below runs
						// only without transform support.
						g.drawImage(cachedImage, absoluteX, absoluteY);
						break;
					}
					g.drawTransformed(currentStyle.getSrcX(), currentStyle.getSrcY(), absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getAlpha(), currentStyle.getRotation(), currentStyle.getScale());
					break;
					
					default:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
				}
			} else {
				g.setColor(currentStyle.getColor());
				g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
			}
        }
        else {
        	// x and y start at 0 and are advanced by the tiling loops of the cases below.
        	int y = 0, x = 0;
			int imageWidth = img.getWidth();
	        int imageHeight = img.getHeight();
			
			// A texture type with no case here, such as 6 to 8 while an image is set, draws
			// nothing at all, not even the fill.
			switch (currentStyle.getTextureType()) {
				case 1:

					// if current image size != calculated image size, scale it & set as new image
					if (imageWidth != drawWidth || imageHeight != drawHeight) {
						// The scaled copy replaces the style's image, so later paints at the same
						// size skip scaling.
						currentStyle.setImage(img.scale(drawWidth, drawHeight), true);
					}
					
					// Draws the style's image, which is the freshly scaled copy if scaling just
					// ran.
					g.drawImage(currentStyle.getImage(), absoluteX, absoluteY);
					break;
					
				case 2:
					// Tiles cover the clip in both directions. The loops step by the image size,
					// so the image needs positive width and height. Example: width 100 and image
					// width 40 place columns at x 0, 40 and 80.
					for(x = 0; x <= drawWidth; x += imageWidth) {
						for(y = 0; y <= drawHeight; y += imageHeight) {
							g.drawImage(currentStyle.getImage(), absoluteX + x, absoluteY + y);
						}
					}
					break;
					
				case 3:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
					// Case 3 fills, then repeats the image down the left edge; case 4 below
					// repeats it across the top edge.
					for(; y <= drawHeight; y += imageHeight) {
						g.drawImage(currentStyle.getImage(), absoluteX, absoluteY + y);
					}
					break;

				case 4:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
					for(; x <= drawWidth; x += imageWidth) {
						g.drawImage(currentStyle.getImage(), absoluteX + x, absoluteY);
					}
					break;
					
				case 5:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
					// Alignment -95 puts the image top right, -94 bottom right, -93 left and
					// vertically centered, -92 right and vertically centered, and -91 centered
					// both ways; any other alignment leaves only the fill.
					switch (currentStyle.getAlignment()) {
						case -95:
							g.drawImage(currentStyle.getImage(), absoluteX + (drawWidth - imageWidth), absoluteY);
							break;

						case -94:
							g.drawImage(currentStyle.getImage(), absoluteX + (drawWidth - imageWidth), absoluteY + (drawHeight - imageHeight));
							break;

						case -93:
							// Example: drawHeight 100 and image height 30 give an offset of 50 -
							// 15 = 35.
							g.drawImage(currentStyle.getImage(), absoluteX, absoluteY + ((drawHeight / 2) - (imageHeight / 2)));
							break;

						case -92:
							g.drawImage(currentStyle.getImage(), absoluteX + (drawWidth - imageWidth), absoluteY + ((drawHeight / 2) - (imageHeight / 2)));
							break;

						case -91:
							g.drawImage(currentStyle.getImage(), absoluteX + ((drawWidth / 2) - (imageWidth / 2)), absoluteY + ((drawHeight / 2) - (imageHeight / 2)));
							break;
					}
					break;
					
				// Cases 20 to 28 fill, then draw one copy: 20 top center, 21 bottom center, 22
				// left middle, 23 right middle, 24 center, 25 top left, 26 top right, 27 bottom
				// left, 28 bottom right.
				case 20:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
					g.drawImage(currentStyle.getImage(), absoluteX + ((drawWidth / 2) - (imageWidth / 2)) , absoluteY);
					break;
										
				case 21:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
					g.drawImage(currentStyle.getImage(), absoluteX + ((drawWidth / 2) - (imageWidth / 2)), absoluteY + (drawHeight - imageHeight));
					break;
					
				case 22:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
					g.drawImage(currentStyle.getImage(), absoluteX, absoluteY + ((drawHeight / 2) - (imageHeight / 2)));
					break;
					
				case 23:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
					g.drawImage(currentStyle.getImage(), absoluteX + (drawWidth - imageWidth), absoluteY + ((drawHeight / 2) - (imageHeight / 2)));
					break;

				case 24:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
					g.drawImage(currentStyle.getImage(), absoluteX + ((drawWidth / 2) - (imageWidth / 2)), absoluteY + ((drawHeight / 2) - (imageHeight / 2)));
					break;
					
				case 25:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
					g.drawImage(currentStyle.getImage(), absoluteX, absoluteY);
					break;
				
				case 26:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
					g.drawImage(currentStyle.getImage(), absoluteX + (drawWidth - imageWidth), absoluteY);
					break;
					
				case 27:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
					g.drawImage(currentStyle.getImage(), absoluteX, absoluteY + (drawHeight - imageHeight));
					break;
					
				case 28:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
					g.drawImage(currentStyle.getImage(), absoluteX + (drawWidth - imageWidth), absoluteY + (drawHeight - imageHeight));
					break;
				
				// Cases 29 and 30 repeat the image across the width, at the vertical middle and at
				// the bottom. Cases 31 and 32 repeat it down the height, at the horizontal center
				// and at the right edge.
				case 29:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
					for(; x <= drawWidth; x += imageWidth) {
						g.drawImage(currentStyle.getImage(), absoluteX + x, absoluteY + ((drawHeight / 2) - (imageHeight / 2)));
					}
					break;

				case 30:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
					for(; x <= drawWidth; x += imageWidth) {
						g.drawImage(currentStyle.getImage(), absoluteX + x, absoluteY + (drawHeight - imageHeight));
					}
					break;
					
				case 31:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
					for(; y <= drawHeight; y += imageHeight) {
						g.drawImage(currentStyle.getImage(), absoluteX + ((drawWidth / 2) - (imageWidth / 2)), absoluteY + y);
					}
					break;

				case 32:
					g.setColor(currentStyle.getColor());
					g.fillRect(absoluteX, absoluteY, drawWidth, drawHeight, currentStyle.getFillStyle());
					for(; y <= drawHeight; y += imageHeight) {
						g.drawImage(currentStyle.getImage(), absoluteX + (drawWidth - imageWidth), absoluteY + y);
					}
					break;
			}
        }
	}
	
    
    /**
     * Applies the current tween values to the owner's size; once both tweens
     * have finished, the layer is removed and the owner's size is reset.
     * 
     * @return always false
     */
	public final boolean animate() {
		// Once both tweens are finished, the layer unregisters itself from the owner's form and
		// clears the preferred size it had been setting before the final revalidate.
		if(widthTween.isFinished() && heightTween.isFinished()) {
			owner.getForm().removeAnimation(this);
			owner.setPreferredSize(null);
			owner.getForm().revalidate();
            return false;
		}
		// Width comes from widthTween and height from heightTween.
		owner.setPreferredSize(new Dimension(widthTween.getValue(), heightTween.getValue()));
		// The form is revalidated every frame so the new preferred size takes effect in layout.
		owner.getForm().revalidate();
        return false;
	}
	
	/**
	 * Empty: all drawing goes through paint(Graphics, Rectangle).
	 */
	public final void paint(Graphics g) {
	}

}
