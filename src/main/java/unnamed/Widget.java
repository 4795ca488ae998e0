/*
 * Base for UI items kept as handles inside an Attributes toolkit. Each widget holds a handle
 * created for its type and reads or writes its named properties, such as "bounds", "name" and
 * "width", through the toolkit rather than in fields. Only the font is also cached here, so
 * resetFont can derive a bold variant from it. The focus methods return null for the toolkit's
 * root handle.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public abstract class Widget  {
     
     public Object handle;
     public Attributes toolkit;
     public Font font;

     public Widget(Attributes toolkit, String type) {
          this.toolkit = toolkit;
          this.handle = Attributes.createHandle(type);
          // toolkit must already be assigned, because setFont writes through it.
          setFont(Font.getDefaultFont());
     }

     public final Rectangle getBounds(){
          return Attributes.getRectangle(handle, "bounds");
     }
     
     public final String getType(){
          return Attributes.typeOf(handle);
     }
     
     public final String getName(){
          return Attributes.getString(handle, "name");
     }
     
     /**
      * Returns the focus target, or null for the root item
      */
     public Widget focusTarget(){
          return isRootItem() ? null : this;
     }
    
     /**
      * Returns the previous focus target, or null for the root item
      */
     public Widget previousFocus(){
          return isRootItem() ? null : this;
     }
    
     public boolean isRootItem(){
          // Compares handle identity, not equality.
          if(toolkit.rootHandle == handle)
               return true;
          return false;
     }
               
     public final void setBackground(int rgb){
          // The colour is stored boxed as an Integer holding the RGB value, for example 0xFF0000.
          toolkit.setObject(handle, "background", new Integer(rgb));
     }
     
     public final void resetFont() {
          // Keeps the cached font's face and size but forces bold, replacing any other style.
          setFont(Font.getFont(font.getFace(), Font.STYLE_BOLD, font.getSize()));
     }

     public void refresh() {
          toolkit.update(handle);
     }

     public final void setFont(Font value) {
          // The toolkit is updated before the cached copy, so the cache follows what was applied.
          toolkit.setFont(handle, value);
          font = value;
     }

     public final void setHAlign(String value) {
          toolkit.setString(handle, "halign", value);
     }

     public final void setHeight(int value) {
          toolkit.setInt(handle, "height", value);
     }

     public final void setName(String value) {
          toolkit.setString(handle, "name", value);
     }

     public final void setWeightX(int value) {
          toolkit.setInt(handle, "weightx", value);
     }
     
     public final void setWeightY(int value) {
          toolkit.setInt(handle, "weighty", value);
     }

     public final void setWidth(int value) {
          toolkit.setInt(handle, "width", value);
     }
     
     /**
      * Builds text such as "type::=1a2b;name=ok;bounds=0,0,40,12;". The hex identity hash of the
      * handle tells widgets apart, and name and bounds are left out when null.
      */
     public  String toString(){

          StringBuffer buf = new StringBuffer();

          final String   type = getType();
          String   name = getName();
          Rectangle   bounds = getBounds();

          buf.append(type+"::=");

          buf.append(Integer.toHexString(System.identityHashCode(handle))+";");

          if(name != null)
               buf.append("name="+name+";");

          if(bounds != null)
               buf.append("bounds="+bounds.x+","+bounds.y+","+bounds.width+","+bounds.height+";");

          return buf.toString();
     }

     public Rectangle findBounds(Widget item) {
          // In this base class, bounds are found only when asked about this widget itself.
          return (this == item) ? getBounds() : null;
     }

     public boolean equalsHandle(Object o){
          return (this.handle == o); 
     }
     
     public boolean matches(Object handle, int flags){
          // Matches nothing in this base class.
          return false;
     }

     public final void remove() {
          toolkit.remove(handle);
     }
}
