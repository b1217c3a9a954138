/*
 * Bundles the optional parts of a slot (label, shape, paper format, border and style options) with
 * an index that starts at -1. isBlank reports whether every part is absent or at its default.
 * copyFrom deep-copies another slot's parts into this one, except that a labelled source
 * contributes only its label.
 */
package app.shape;

public final class SlotState
{
	
	public String label;
	public ShapeInfo shapeInfo;
	public PaperSize formatInfo;
	public BorderSettings borderInfo;
	public OptionState styleInfo;
    public int index;
    public Object owner;

	public final boolean hasShape()
	{
		ShapeInfo info = this.shapeInfo;
  
  		if(info == null)
    	{
      		return false;
    	}
  		
  		return(info.getKind() == 2);
	}
	
	public final boolean isBlank()
	{
		// Blank requires, in turn: no style options, no shape or a kind-0 shape, no format or a
		// default one, index still -1, and no border or one with style 0 and no color.
		if (this.styleInfo == null)
    	{
			ShapeInfo shape = this.shapeInfo;

      		if (shape == null || shape.getKind() == 0)
        	{
      			PaperSize format = this.formatInfo;
      			if (format != null)
        		{
      				// the first matching kind is found; only the default format counts as blank
      				int kind;
      				if (format.isDefault)
      				{
      					kind = 0;
      				}
      				else
      				{
      					// Every non-default path ends with a non-zero kind, 1 when none of the
      					// listed kinds is present, so any non-default format makes the slot
      					// non-blank.
      					kind = 7;
      					if (!format.hasKind(PaperSize.ofKind(7)))
      					{
      						kind = 10;
      						if (!format.hasKind(PaperSize.ofKind(10)))
      						{
      							kind = 4;
      							if (!format.hasKind(PaperSize.ofKind(4)))
      							{
      								kind = 6;
      								if (!format.hasKind(PaperSize.ofKind(6)))
      								{
      									kind = 9;
      									if (!format.hasKind(PaperSize.ofKind(9)))
      									{
      										kind = 3;
      										if (!format.hasKind(PaperSize.ofKind(3)))
      										{
      											kind = 5;
      											if (!format.hasKind(PaperSize.ofKind(5)))
      											{
      												kind = 8;
      												if (!format.hasKind(PaperSize.ofKind(8)))
      												{
      													kind = 2;
      													if (!format.hasKind(PaperSize.ofKind(2)))
      													{
      														kind = 1;
      													}
      												}
      											}
      										}
      									}
      								}
      							}
      						}
      					}
      				}
      				if (kind != 0)
      				{
      					return false;
      				}
        		}
      
      			if (this.index == -1)
        		{
					BorderSettings border = this.borderInfo;
					if (border == null || (border.style == 0 && border.color == null))
	          		{
	                	return true;
	          		}
        		}
        	}
    	}
		return false;
	}
	
	public final void copyFrom(SlotState source, SheetMapper mapper)
	{
  		// The label is copied even when null; a non-null label ends the copy, so neither parts nor
  		// index come from a labelled source.
  		this.label = source.label;
  		if(source.label != null)
    	{
      		return;
    	}
  
  		// Each part is copied only when the source has it; a part the source lacks keeps whatever
  		// this slot already held.
  		if(source.styleInfo != null)
    	{
      		OptionState option = new OptionState();
      		this.styleInfo = option;
      		OptionState sourceOption = source.styleInfo;
      		option.enabled = sourceOption.enabled;
      		option.count = sourceOption.count;
    	}
  
  		if(source.borderInfo != null)
    	{
      		// The new border gets its own EffectColor filled from the source's color.
      		BorderSettings border = new BorderSettings(this);
      		this.borderInfo = border;
      		BorderSettings sourceBorder = source.borderInfo;
      		if(sourceBorder.color != null)
        	{
          		border.color = new EffectColor(true);
          		border.color.copyFrom(sourceBorder.color);
        	}
      		else
        	{
          		border.color = null;
        	}
	
      		border.style = sourceBorder.style;
    	}
  
  		if(source.shapeInfo != null)
    	{
      		ShapeInfo shape = new ShapeInfo(this);
      		this.shapeInfo = shape;
      		ShapeInfo sourceShape = source.shapeInfo;
      		// The kind is set first; the source's shadow style is copied only if the new shape has
      		// a style after that.
      		shape.setKind(sourceShape.getKind());
      		ShadowSettings style = (ShadowSettings)shape.style;
      		if(style != null)
        	{
          		style.copyFrom((ShadowSettings)sourceShape.style, mapper);
        	}
    	}
  
  		if(source.formatInfo != null)
    	{
      		PaperSize format = new PaperSize();
      		this.formatInfo = format;
      		PaperSize sourceFormat = source.formatInfo;
      		format.isDefault = sourceFormat.isDefault;
      		format.heightMm = sourceFormat.heightMm;
      		format.scale = sourceFormat.scale;
      		format.widthMm = sourceFormat.widthMm;
      		format.marginMm = sourceFormat.marginMm;
      		format.maxHeight = sourceFormat.maxHeight;
      		format.dpi = sourceFormat.dpi;
      		format.minHeight = sourceFormat.minHeight;
      		format.unit = sourceFormat.unit;
      		format.orientation = sourceFormat.orientation;
      		format.pageWidth = sourceFormat.pageWidth;
      		format.pageHeight = sourceFormat.pageHeight;
      		format.maxWidth = sourceFormat.maxWidth;
      		format.locked = sourceFormat.locked;
      		format.rotation = sourceFormat.rotation;
    	}
  
  		this.index = source.index;
	}
	
	public SlotState(Object owner)
	{
		this.owner = owner;
		// -1 is the index isBlank requires; copyFrom overwrites it.
		this.index = -1;
	}

	public final ShapeInfo getShadow()
	{
  		// Created on first request, so after this call hasShape depends only on the shape's kind.
  		if(this.shapeInfo == null)
    	{
      		this.shapeInfo = new ShapeInfo(this);
    	}
  		return this.shapeInfo;
	}
}
