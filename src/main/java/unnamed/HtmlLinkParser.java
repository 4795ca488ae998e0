package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Minimal HTML parser: passes the HTML tags and text content to a listener
 * which collects the links of the page.
 *
 */
public final class HtmlLinkParser {


   // data fields
   private HtmlTokenizer tokenizer;
   /**
    * A null listener is allowed; the tokens are then read and dropped.
    */
   private LinkListener listener;


   // constructor
   private HtmlLinkParser(InputStream in, String charset, long length, LinkListener listener) throws IOException {
      tokenizer = new HtmlTokenizer(in, charset, length);
      // Tokens are lower-cased, so listeners can compare tag and attribute names with lower-case
      // literals.
      tokenizer.lowerCase = true;
      this.listener = listener;
   }


   /**
    * Parse the Html code.
    */
   private void parse() throws IOException {
      // States: 0 outside a tag, 1 expecting the tag name, 2 expecting an attribute name, 3
      // expecting "=" or the next attribute name, 4 inside a closing tag, 5 expecting the value
      // after "=".
      int state = 0;
      String token;
      Vector attributes = null;
      /* parse */
      String[] stringArr;
      String tag = null;
      while ((token = tokenizer.nextToken()) != null) {
         switch (state) {
            case 0:
               /* outside tag */
               if (token.equals("<")) {
                  /* start a new tag */
                  state = 1;
                  tag = null;
                  attributes = null;
               } else if (token.equals("</")) {
                  /* start the closing tag */
                  state = 4;
                  tag = null;
               } else {
                  if (listener != null) {
                     listener.text(token);
                  }
               }
               break;
            case 4:
               /* inside closing tag */
               if (">".equals(token)) {
                  // The state returns to 0 only when a listener is set; with no listener the
                  // parser stays in state 4 and keeps overwriting the tag name.
                  if (listener != null) {
                     listener.endTag(tag);
                     state = 0;
                  }
               } else {
                  tag = token;
               }
               break;
            case 1:
               /* inside opening tag, next token is tag name */
               if (">".equals(token) || "/>".equals(token)) {
                  if (listener != null) {
                     listener.startTag(tag, attributes);
                  }
                  state = 0;
               } else {
                  tag = token;
                  state = 2;
               }
               break;
            case 2:
               /* inside opening tag, next token is attribute name */
               if (">".equals(token) || "/>".equals(token)) {
                  if (listener != null) {
                     listener.startTag(tag, attributes);
                  }
                  state = 0;
               } else {
                  // The vector is created only for the first attribute, so tags without attributes
                  // are reported with null.
                  if (attributes == null) {
                     attributes = new Vector();
                  }
                  stringArr = new String[2];
                  // The value slot stays null until a value token arrives, so a bare attribute
                  // like "checked" keeps a null value.
                  stringArr[0] = token;
                  attributes.addElement(stringArr);
                  state = 3;
               }
               break;
            case 3:
            case 5:
               /* inside opening tag, next token is "=" and then the attribute value */
               if (">".equals(token) || "/>".equals(token)) {
                  if (listener != null) {
                     listener.startTag(tag, attributes);
                  }
                  state = 0;
               } else {
                  // After the "=" token the next token becomes the value of the last attribute and
                  // the parser looks for a name again; a token with no "=" before it names the next
                  // attribute, so the one before keeps a null value.
                  if ("=".equals(token)) {
                     state = 5;
                  } else if (state == 5) {
                     stringArr =(String[])attributes.lastElement();
                     stringArr[1] = token;
                     state = 2;
                  } else {
                     stringArr = new String[2];
                     stringArr[0] = token;
                     attributes.addElement(stringArr);
                  }
               }
               break;
         }
      }
   }


   /**
    * Parse the links and frames of the HTML page. Returns pairs of link target
    * and link text, or frame source and frame name.
    */
   public static Vector parseLinks(InputStream in, final String charSet, long length) throws IOException {
      final Vector result = new Vector();
      /* parse the links from the HTML code */
      LinkListener ll = new LinkListener() {

         private boolean inLink;
         // The listener writes straight into the result vector.
         private Vector links = result;

         /**
          * Add the href to the table of links (if within an a tag) or store the frame.
          */
         public final void startTag(String tag, Vector attrs) {
            // Only the first href of an anchor is used, and text is then collected until the
            // closing a tag.
            if ("a".equals(tag) && attrs != null) {
               for (int i = 0; i < attrs.size(); i++) {
                  String[] attr =(String[])attrs.elementAt(i);
                  if ("href".equals(attr[0])) {
                     String[] link = new String[2];
                     link[0] = attr[1];
                     links.addElement(link);
                     inLink = true;
                     break;
                  }
               }
            } else if ("frame".equals(tag) && attrs != null) {
               String src, name;
               src = null;
               // A frame with no name attribute is labelled "frame".
               name = tag;
               for (int i = 0; i < attrs.size(); i++) {
                  String[] attr =(String[])attrs.elementAt(i);
                  if ("src".equals(attr[0])) {
                     src = attr[1];
                  } else if ("name".equals(attr[0])) {
                     name = attr[1];
                  }
               }
               // Frames without a src attribute are dropped.
               if (src != null) {
                  String[] link = new String[] {
                     src, name
                  };
                  links.addElement(link);
               }
            }
         }

         /**
          * Reset the inLink variable when the anchor tag ends.
          */
         public final void endTag(String tag) {
            if ("a".equals(tag)) {
               inLink = false;
            }
         }

         /**
          * Append the text to the link variable
          */
         public final void text(String text) {
            if (inLink) {
               String[] link =(String[])links.lastElement();
               // Text pieces inside a link are joined and trimmed after each piece, so "A" then "
               // b" gives "A b".
               link[1] = link[1] != null ? link[1] + text : text;
               link[1] = link[1].trim();
            }
         }
      };
      /* parse the HTML resource */
      HtmlLinkParser parser = new HtmlLinkParser(in, charSet, length, ll);
      parser.parse();
      /* return the links */
      return result;
   }


   /**
    * Receives the tags and the text of the parsed page.
    */
   private interface LinkListener {
      void startTag(String tag, Vector attrs);

      void endTag(String tag);

      void text(String text);
   }

}
