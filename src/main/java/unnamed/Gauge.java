/*
 * Creates a toolkit widget of the given type sized 100 by 10. Each setter writes one integer
 * attribute (minimum, maximum or value) onto the widget's handle through the toolkit.
 */
package unnamed;

public class Gauge extends Widget {

     public Gauge(Attributes toolkit, String name, int min, int max) {
          super(toolkit, name);
          setMinimum(min);
          setMaximum(max);
          setWidth(100);
          setHeight(10);
     }

     public final void setMaximum(int value) {
          toolkit.setInt(handle, "maximum", value);
     }

     public final void setMinimum(int value) {
          toolkit.setInt(handle, "minimum", value);
     }

     public final void setValue(int value) {
          toolkit.setInt(handle, "value", value);
     }
}
