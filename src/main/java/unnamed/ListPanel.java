/*
 * A container widget that keeps its children both in a Vector and in the toolkit's native panel,
 * and answers focus, hit and bounds queries by walking the children in order. focusTarget and
 * previousFocus pick the widget to focus going forward or backward. matches passes a key event to
 * the children; for a scrollable panel it also steps focus through labels still inside the view.
 * findBounds converts a descendant's bounds into this panel's coordinates. Layout settings are
 * written straight to the native handle.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final
class ListPanel extends Widget {
  /**
   * Kept in the same order as the native children: add appends to both, and removeAt removes from
   * both at the same index.
   */
  public
  Vector /*Widget*/ children;

  public
  ListPanel( Attributes attributes ) {
    super( attributes, "panel" );

    this.children = new Vector();
  }

  public
  final
  int add( Widget widget ) {
    toolkit.add( handle, widget.handle );
    children.addElement( widget );
    // The new child's index is always the last position.
    return size() - 1;
  }

  public
  final
  Widget get( int index ) {
    return ( Widget )children.elementAt( index );
  }

  /**
   * Only the first child not skipped is examined, where a panel holding a root item skips children
   * that hold none. That child's own focusTarget wins; otherwise the target comes from a later
   * sibling picked by the inner loop, or is null if there is none.
   */
  public
  final
  Widget focusTarget() {
    Widget result = null;
    int count = size();

    nextFocus:
    for ( 
      int i = 0, j = -1, k = -1; 
      i < count; 
      i++, j = ( ( i < count ) ? i : j ), k = -1 
    ) {
      Widget child = get( j = i );

      if ( isRootItem() && !child.isRootItem() )
        continue;

      if ( null != ( result = child.focusTarget() ) ) 
        break nextFocus;

      // the first following non-label, else the first label with text or icon
      for ( j = i + 1; j < count; j++ ) {
        if ( !( get( j ) instanceof Label ) ) {
          k = j;
          break;
        } else {
          Label label = ( Label )get( j );
          String text = label.getText();
          Image image = label.getIcon();
          if ( ( null != text && 0 != text.length() ) || null != image ) {
            if ( k < 0 )
              k = j;
          }
        }
      }

      // Example: children [A, empty label, label "Name", B] scanned from A pick B; without B they
      // pick the "Name" label.
      if ( k >= 0 ) {
        child = get( j = k );
        result = child.focusTarget();
        break nextFocus;
      } else {
        result = null;
        break nextFocus;
      }
    }

    return result;
  }

  /**
   * Mirror of focusTarget that scans from the last child backward and picks the fallback among
   * preceding siblings.
   */
  public
  final
  Widget previousFocus() {
    Widget result = null;
    int count = size();

    previousFocus:
    for ( 
      int i = count - 1, j = -1, k = -1; 
      i >= 0; 
      i--, j = ( ( i >= 0 ) ? i : j ), k = -1 
    ) {
      Widget child = get( j = i );

      if ( isRootItem() && !child.isRootItem() )
        continue;

      if ( null != ( result = child.previousFocus() ) ) 
        break previousFocus;

      // the first preceding non-label, else the last label with text or icon
      for ( j = i - 1; j >= 0; j-- ) {
        if ( !( get( j ) instanceof Label ) ) {
          k = j;
          break;
        } else {
          Label label = ( Label )get( j );
          String text = label.getText();
          Image image = label.getIcon();
          if ( ( null != text && 0 != text.length() ) || null != image ) {
            if ( k < 0 )
              k = j;
          }
        }
      }

      if ( k >= 0 ) {
        child = get( j = k );
        result = child.previousFocus();
        break previousFocus;
      } else {
        result = null;
        break previousFocus;
      }
    }

    return result;
  }

  /**
   * True when any direct child reports a root item; nested panels answer the same way through
   * their own children, and an empty panel answers false.
   */
  public
  final
  boolean isRootItem() {
    int count = size();

    for ( int i = 0; i < count; i++ ) {
      Widget child = get( i );
      if ( child.isRootItem() )
        return true;
    }

    return false;
  }

  private
  boolean isScrollable() {
    return
      Attributes.getBoolean(
        handle,
        "scrollable"
      )
    ;
  }

  private
  void removeAt( int index ) {
    Widget child = get( index );
    child.remove();
    children.removeElementAt( index );
  }

  public
  final
  void clear() {
    // Removing from the end keeps the remaining indexes valid while elements are dropped.
    for ( int i = size() - 1; i >= 0; i-- )
      removeAt( i );
  }

  public
  final
  void setBorder( boolean on ) {
    toolkit.setBoolean( handle, "border", on );
  }

  public
  final
  void setColumns( int columns ) {
    toolkit.setInt( handle, "columns", columns );
  }

  public
  final
  void refresh() {
    // Only a panel holding no root item refreshes, and then only its focus target.
    if ( !isRootItem() ) {
      Widget child = focusTarget();
      if ( null != child )
        child.refresh();
    }
  }

  public
  final
  void setLeft( int left ) {
    toolkit.setInt( handle, "left", left );
  }

  public
  final
  void setRight( int right ) {
    toolkit.setInt( handle, "right", right );
  }

  public
  final
  void setScrollable( boolean scrollable ) {
    toolkit.setBoolean( handle, "scrollable", scrollable );
  }

  public
  final
  int size() {
    return children.size();
  }

  public
  final
  String toString() {
    StringBuffer result = null;

    result = new StringBuffer( super.toString() );

    result
      .append( "scrollable=" ).append( isScrollable() ).append( ';' );

    // The view and port rectangles come from the native handle's ":view" and ":port" attributes
    // and are printed only for a scrollable panel.
    if ( isScrollable() ) {
      Rectangle view = 
        Attributes.getRectangle( 
          handle,
          ":view"
        ) 
      ;
      Rectangle port = 
        Attributes.getRectangle( 
          handle,
          ":port"
        ) 
      ;
      if ( null != view ) {
        result
          .append( "view=" )
          .append( view.x ).append( ',' ).append( view.y ).append( ',' )
          .append( view.width ).append( ',' ).append( view.height ).append( ';' )
        ;
        result
          .append( "port=" )
          .append( port.x ).append( ',' ).append( port.y ).append( ',' )
          .append( port.width ).append( ',' ).append( port.height ).append( ';' )
        ;
      }
    }

    result.append( "components={" ).append( '\n' );
    for ( int i = 0; i < size(); i++ ) {
      result
        .append( '[' ).append( i ).append( '\u005D' )
        .append( ' ' )
        .append( get( i ).toString() )
        .append( '\n' )
      ;
    }
    result.append( '}' );

    return result.toString();    
  }

  /**
   * The panel's own answer from the superclass comes first. Otherwise the first child that knows
   * the descendant gives its bounds, shifted by that child's position: a child at (10, 20) and
   * bounds (5, 5, 30, 12) give (15, 25, 30, 12). Null means no child found it.
   */
  public
  final
  Rectangle findBounds( Widget descendant ) {
    Rectangle result = 
      super.findBounds( descendant )
    ;

    int i = 0, count = size();
    while ( ( null == result ) && i < count ) {
      Widget child = get( i );
      Rectangle bounds = child.findBounds( descendant );
      if ( null == bounds ) {
        i++;
        continue;
      } else {
        result = new Rectangle();
        Rectangle extent = child.getBounds();
        result.x = extent.x + bounds.x;
        result.y = extent.y + bounds.y;
        result.width = bounds.width;
        result.height = bounds.height;
        break;
      }
    }

    return result;
  }

  /**
   * True for this panel's own handle or for a handle that any child claims.
   */
  public
  final
  boolean equalsHandle( Object handle ) {
    if ( super.equalsHandle( handle ) )
      return true;
    else {
      // check children for hit
      int count = size();

      for ( int i = 0; i < count; i++ ) {
        Widget child = get( i );
        if ( child.equalsHandle( handle ) )
          return true;
      }

      return false;
    }
  }

  /**
   * Only a handle inside this subtree is considered. Every child is asked, even after one matches,
   * and the result is true if any did. When none did and the panel is scrollable with a known
   * view, up or left walks previousFocus and down or right walks focusTarget. Each walk refreshes
   * labels that still lie inside the view, then the widget where it stopped, and the result stays
   * false.
   */
  public
  final
  boolean matches( Object handle, int state ) {
    boolean result = false;

    if ( equalsHandle( handle ) ) {
      // check children for hit
      int count = size();

      for ( int i = 0; i < count; i++ ) {
        Widget child = get( i );
        boolean cursor = child.matches( handle, state );
        if ( cursor && !result )
          result = true;
      }

      if ( !result && isScrollable() ) {
        Rectangle view = 
          Attributes.getRectangle( 
            this.handle,
            ":view"
          ) 
        ;
        Rectangle port = 
          Attributes.getRectangle( 
            this.handle,
            ":port"
          ) 
        ;
        if ( null != view ) {
          if ( 
            ( state == Attributes.KEY_UP )
            ||
            ( state == Attributes.KEY_LEFT )
          ) {
            Widget child = null;
            // Going up, a label counts as inside while its top is at or below view.y.
            while ( 
              ( null != ( child = previousFocus() ) )
              &&
              ( child instanceof Label )
              &&
              ( findBounds( child ).y >= view.y )
            ) {
              child.refresh();
            }
            if ( null != child )
              child.refresh();
          } else
          if ( 
            ( state == Attributes.KEY_DOWN )
            ||
            ( state == Attributes.KEY_RIGHT )
          ) {
            Widget child = null;
            Rectangle bounds = null;
            // Going down, a label counts as inside while its bottom, y plus height, is at most
            // view.y + port.y + port.height.
            while (
              ( null != ( child = focusTarget() ) )
              &&
              ( child instanceof Label )
              &&
              ( ( ( bounds = findBounds( child ) ).y + bounds.height )
                <= ( view.y + port.y + port.height ) )
            ) {
              child.refresh();
            }
            if ( null != child )
              child.refresh();
          }
        }
      }
    }

    return result;
  }
}
