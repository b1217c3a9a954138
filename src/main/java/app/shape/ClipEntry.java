package app.shape;

import loader.ResourceLoader;
import app.shape.StringIndex;
import app.io.ByteSource;
import app.io.ByteStream;
import app.util.StringUtil;

public final class ClipEntry extends SheetShape {
   public ConfigState handle;
   public boolean pinned;
   public boolean hidden2;
   public short level;

   public ClipEntry(ShapeList shapes) {
      super(shapes, 8, shapes);
      this.pinned = false;
      this.hidden2 = false;
      this.level = (short)1;
   }

   @Override
   public final boolean isSameShape(SheetShape other) {
      // Shapes match only when index, level and extras all agree and the base comparison also
      // holds; any other type never matches.
      ClipEntry entry = other instanceof ClipEntry ? (ClipEntry)other : null;
      if(entry == null) {
         return false;
      } else if(this.getIndex() != entry.getIndex()) {
         return false;
      } else if(this.level != entry.level) {
         return false;
      } else {
         return (this.imageInfo == null && entry.imageInfo == null || this.getImageInfo().equals(entry.getImageInfo())) && super.isSameShape(other);
      }
   }

   /**
    * The stored index is one-based: 0 or below means no item, and index 3 reads media store slot
    * 2. An index past the store's end also gives null.
    */
   public final Codec getItem() {
      int index;
      return (index = this.getIndex()) < 1?null:((index = index - 1) >= this.container.getSheetModel().getCodec().size()?null:this.container.getSheetModel().getCodec().getPicture(index));
   }

   public final boolean isInUse() {
      return this.imageInfo != null && (this.imageInfo.sourceIndex != -1 || !StringUtil.isNullOrEmpty(this.imageInfo.tag));
   }

   public final byte[] getData2() {
      Codec item;
      return (item = this.getItem()) == null?null:item.data();
   }

   public final int getSize() {
      Codec item;
      return (item = this.getItem()) == null?0:item.size();
   }

   public final void setIndex(int index) {
      AttributeMap state = this.properties.getAttributes();
      state.set(16644, 0, index);
   }

   /**
    * The flags value 14 includes both the bit 8 that isOpen tests and the bits of mask 10 that
    * getTitle tests (14 & 10 = 10), so both see the new title.
    */
   public final void setTitle(String title) {
      AttributeMap state = this.properties.getAttributes();
      state.set(49413, 2, title);
      AttributeMap flagsState = this.properties.getAttributes();
      flagsState.set(262, 0, 14);
   }

   /**
    * Any previous index except -1 is cleared to 0 before its row is deleted. Null data leaves the
    * entry at 0.
    */
   public final void setData2(byte[] data) {
      if(this.getIndex() != -1) {
         int oldIndex = this.getIndex();
         this.setIndex(0);
         this.container.deleteRow(oldIndex);
      }

      if(data == null) {
         return;
      }

      // Adding 1 gives the one-based index that getItem subtracts again.
      this.setIndex(this.container.getSheetModel().getCodec().loadImage(null, data) + 1);
   }

   public final int getIndex() {
      AttributeMap state = this.properties.getAttributes();
      return state.getInt(16644, 0);
   }

   public final void restore(ClipEntry source, SheetMapper context) {
      this.copyFrom(source, context);
      // The base state is copied first, then the item is imported with a flag saying whether both
      // entries share a workbook.
      this.setIndex(this.container.getSheetModel().getCodec().addCopy(source.getItem(), source.getIndex(), this.container.workbook == source.container.workbook));
   }

   public final String getTitle() {
      AttributeMap state = this.properties.getAttributes();
      return (state.getInt(262, 0) & 10) == 0?null:this.properties.getAttributes().getString(49413);
   }

   public final boolean isOpen() {
      AttributeMap state = this.properties.getAttributes();
      return (state.getInt(262, 0) & 8) != 0;
   }

   /**
    * Stored bytes take precedence over loading by title. An empty stream is closed and null is
    * returned.
    */
   public final ByteSource openStream() {
      byte[] data;
      if((data = this.getData2()) != null) {
         if(!this.isInUse()) {
            this.getSize();
         }

         StringIndex extensions = ImageTypes.extensions;
         ByteStream stream = new ByteStream(data, true);
         if(stream.getLength() == 0L) {
            if(stream.getLength() == 0L) {
               stream.close();
            }

            return null;
         } else {
            return stream;
         }
      } else if(!this.isOpen()) {
         return null;
      } else {
         String title = this.getTitle();
         ServiceContext context = this.container.workbook.services.context;
         // The context's loader is created on first use.
         if(context.loader == null) {
            context.loader = new ResourceLoader(1);
         }

         ResourceLoader loader = context.loader;
         LoadRequest request = new LoadRequest();
         request.path = title;
         loader.load(request);
         return request.openStream();
      }
   }

   /** setIndex under the name the shape copier uses: the picture's blip id (property 16644). */
   public final void setBlipId(int index) {
      this.setIndex(index);
   }

   /** setData2 under the name the OLE importer uses. */
   public final void setImageData(byte[] data) {
      this.setData2(data);
   }

   /**
    * The picture's fill: its blip (getIndex less one) and its crop, the drawing properties cropFromTop (256), cropFromBottom (257),
    * cropFromLeft (258) and cropFromRight (259), 16.16 fixed-point fractions of its size.
    */
   public final ClipState getClipState() {
      AttributeMap state = this.properties.getAttributes();
      ClipState clip = new ClipState(state.getInt(258, 0) / 65536.0d, state.getInt(256, 0) / 65536.0d, state.getInt(259, 0) / 65536.0d, state.getInt(257, 0) / 65536.0d);
      clip.blipIndex = this.getIndex() - 1;
      return clip;
   }

   public final ClipState getCrop() {
      return this.getClipState();
   }

   /** The picture is filled with a picture (fill state 4: a PictureFill whose handle is the 0-based picture store index). */
   public final boolean hasPictureFill() {
      return this.format != null && this.format.getFill() != null && this.format.getFill().getStateType() == 4;
   }

   /** The pixel size of the picture's image (probed from its bytes); null without a picture or with bytes of no known image kind. */
   public final app.pdf.ImageSize getImageSize() {
      byte[] data = this.getData2();
      return data == null ? null : app.pdf.ImageProbe.probe(new ByteStream(data, true));
   }

   /** The picture's source image (the vector bytes a rendered raster was made from), made on first use. */
   public ImageInfo imageInfo;

   public final ImageInfo getImageInfo() {
      if (this.imageInfo == null) {
         this.imageInfo = new ImageInfo();
      }
      return this.imageInfo;
   }

   /** The picture came with a link formula (kept in linkFormula), as the BIFF picture object reads it. */
   public boolean hasPayload;

    /**
     * draw under the name ControlValueNode's pre-render step calls: the shape rendered as a picture
     * of its own size into stream (kept as the entry's data when something was written).
     */
    public final void render(ByteStream stream, ExportOptions options) {
        draw(stream, options);
    }
}
