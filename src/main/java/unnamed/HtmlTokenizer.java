/*
 * Splits decoded HTML text into tokens. readToken cuts raw pieces using a one-character lookahead
 * in current and a lexical state machine in state. nextToken, the public entry, then cleans each
 * piece through a second state machine in tagState that follows the tag structure. Bytes come
 * through a LimitedInputStream, so at most length bytes are consumed. A tag such as <a href="x">
 * yields "<", "a", "href", "=", "x", ">", while text between tags comes back as one raw token.
 * Callers call nextToken repeatedly until it returns null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final
class HtmlTokenizer {
  /**
   * When true, nextToken lower-cases tag, attribute and end-tag names; attribute values and text
   * keep their case.
   */
  public
  boolean lowerCase;

  private
  Reader reader;

  /**
   * The next unconsumed char, or -1 once the reader or the byte limit is exhausted; each read
   * helper leaves it on the first char it did not take.
   */
  private
  int current;

  /**
   * Lexical state of readToken: 0 text or '<', 1 rest of a DOCTYPE, 2 end tag name, 3 start tag
   * name, 4 emit '>', 5 attribute name or value, 6 '=' or '/' after an attribute.
   */
  private
  int state;

  private
  int tagState;

  public
  HtmlTokenizer(
    InputStream in, 
    String encoding,
    long length
  ) throws IOException {
    this.reader = 
      new InputStreamReader( 
        new LimitedInputStream( in, length ),
        encoding
      )
    ;
    // Priming the lookahead here lets readToken return null at once for empty input.
    this.current = reader.read();
    this.state = 0;
    this.tagState = 0;
  }

  /**
   * tagState follows the tag structure so that names are trimmed and lower-cased and quoted values
   * are unquoted. States: 0 text, 1 tag name, 2 attribute name, 3 '=' or the next attribute name,
   * 4 end tag name, 5 attribute value after '='.
   */
  public
  final
  String nextToken() throws IOException {
    String token = null;

    // A null from readToken means end of input; it is returned as is and tagState is left
    // unchanged.
    if ( null != ( token = readToken() ) ) {
      switch ( tagState ) {
        case 0: // START

          // Only "<" and "</" enter a tag; comment, DOCTYPE and "<?" tokens also start with '<'
          // but equal neither, so they stay in state 0 like text.
          if ( token.equals( "<" ) )
            tagState = 1;
          else
          if ( token.equals( "</" ) )
            tagState = 4;

          break;

        case 1: // TAG NAME

          if ( 
            token.equals( ">" )
            ||
            token.equals( "/>" )
          ) {
            tagState = 0;
          } else {
            token = token.trim();

            if ( lowerCase ) 
              token = token.toLowerCase();

            tagState = 2;
          }

          break;

        case 2: // ATTRIBUTE NAME

          if ( 
            token.equals( ">" )
            ||
            token.equals( "/>" )
          ) {
            tagState = 0;
          } else {
            token = token.trim();

            if ( lowerCase ) 
              token = token.toLowerCase();

            tagState = 3;
          }

          break;

        case 3: // ATTRIBUTE VALUE
        case 5: // after '='
          
          if ( 
            token.equals( ">" )
            ||
            token.equals( "/>" )
          ) {
            tagState = 0;
          } else 
          if ( token.equals( "=" ) ) {
            tagState = 5;
          } else
          if ( tagState == 3 ) {
            // With no '=' before it, the token names the next attribute.
            token = token.trim();

            if ( lowerCase ) 
              token = token.toLowerCase();
          } else {
            token = token.trim();

            // Example: the token "\"x\" " trims to "\"x\"" and becomes x; an unterminated "'x"
            // loses only its opening quote and also becomes x.
            if ( 
              token.startsWith( "\"" )
              ||
              token.startsWith( "'" )
            ) {
              token =
                token.endsWith( token.substring( 0, 1 ) ) ?
                  token.substring( 1, token.length() - 1 ) :
                    token.substring( 1 )
              ;
            }

            // After a value the next token is again an attribute name.
            tagState = 2;
          }

          break;

        case 4: // END TAG NAME

          // readToken emits an end tag's name and its ">" as separate tokens, so only ">" leaves
          // this state.
          if ( token.equals( ">" ) ) {
            tagState = 0;
          } else {
            token = token.trim();
            if ( lowerCase ) 
              token = token.toLowerCase();
          }

          break;

      }
    }

    return token;
  }

  private
  static
  boolean isWhitespace( char c ) {
    // Only space, tab, CR and LF count; form feed and other Unicode spaces are ordinary characters
    // here.
    return 
      c == ' ' || 
      c == '\t' ||
      (
        c == '\r'
      )
      ||
      (
        c == '\n'
      )
    ;
  }

  private
  String readToken() throws IOException {
    // At end of input no empty token is produced; the null tells nextToken the stream is over.
    if ( current < 0 )
      return null;

    StringBuffer token = new StringBuffer();

    loop:
    while ( current >= 0 ) {
      switch ( state ) {
        case 0: // START
          if ( current == '<' ) {
            token.append( ( char )current );
            current = reader.read();

            switch ( current ) {
              case '!':
                token.append( ( char )current );
                current = reader.read();

                // For "<!--" the whole comment through "-->" becomes one token, and state stays 0.
                if ( current == '-' ) {
                  // handle comment blocks
                  readUntil( token, "-->" );
                  break;
                }

                // read !DOCTYPE decl or declare block
                readName( token );

                // readName has appended the keyword, so this case-insensitive test also accepts a
                // lower-case "<!doctype".
                if (
                  token.toString().toUpperCase().startsWith( "<!DOCTYPE" )
                ) {
                  state = 1;
                  // Looping back runs state 1 at once, so the rest of the DOCTYPE joins this same
                  // token instead of being returned separately.
                  continue loop; // need to switch on outer-loop for <!DOCTYPE>
                }

                readUntil( token, ">" );
                break;

              case '/':
                token.append( ( char )current );
                current = reader.read();
                // "</" is returned alone; state 2 returns the name as the next token.
                state = 2;
                break;

              case '?':
                readUntil( token, "?>" );
                break;

              default:
                // The token is just "<"; current already sits on the first name char, which state
                // 3 reads.
                state = 3;
                break;
            }

          } else {
            // Text runs up to but not including the next '<', so the whole run between tags is one
            // token.
            readText( token );
          }

          return token.toString();

        case 1: // DOCTYPE
          // read to declarator end; the '>' is read with it, so text follows
          readUntil( token, ">" );
          state = 0;
          return token.toString();

        case 2: // START END TAG
          // read name
          readUntilGt( token );
          // readUntilGt stops before '>', leaving it for state 4, so "</p>" yields "</", "p" and
          // ">".
          state = 4;
          return token.toString();

        case 3: // START TAG name
          readWhitespace( token );
          readName( token );
          // readName stops only at whitespace, '>' or end of input; at '>' the tag has no
          // attributes and state 4 closes it, otherwise attributes follow in state 5.
          state = current == '>' ? 4 : 5;
          return token.toString();

        case 4: // START TAG/END TAG >
          // Whenever state 4 runs, current is on '>', so the char is appended literally and then
          // consumed.
          token.append( '>' );
          state = 0;
          current = reader.read();
          return token.toString();

        case 5: // START TAG ATTRIBUTE
          readWhitespace( token );

          // A quoted value is read whole with its quotes, so spaces, '=' and '>' inside them do
          // not end it; nextToken strips the quotes.
          if ( current == '\'' || current == '\"' ) {
            readQuoted( token, ( char )current );
          } else {
            for ( ;; ) {
              if (
                current < 0
                ||
                isWhitespace( ( char )current )
                ||
                  current == '='
                ||
                  current == '/'
                ||
                  current == '>'
              ) {
                break;
              }
              token.append( ( char )current );
              current = reader.read();
            }
          }

          // Trailing whitespace is absorbed into this token, so the next token starts at a name,
          // '=', '/' or '>'; nextToken trims it off.
          readWhitespace( token );

          // If none of '>', '=' or '/' follows, state stays 5 and the next token is another
          // attribute, as for a bare attribute with no value.
          if ( current == '>' ) {
            state = 4;
          } else
          if ( current == '=' || current == '/' ) {
            state = 6;
          }
          return token.toString();

        case 6: // START TAG ATTRIBUTE -> '=', END TAG -> '/'
          // State 6 is only entered with current on '=' or '/', so one of the two cases below
          // returns.
          switch ( current ) {
            case '/':
              // After '/', everything up to and including '>' is one token, such as "/>", and
              // text follows.
              readUntil( token, ">" );
              state = 0;
              return token.toString();

            case '=':
              token.append( '=' );
              current = reader.read();
              state = 5;
              return token.toString();
          }

          break;

      }
    }

    // Reached only when input ends inside the loop; whatever was collected is returned as a last,
    // partial token.
    return token.toString();
  }

  private
  void readText( StringBuffer token ) throws IOException {
    while ( current >= 0 && current != '<' ) {
      token.append( ( char )current );
      current = reader.read();
    }
  }

  private
  void readName( StringBuffer token ) throws IOException {
    for ( ;; ) {
      if ( 
        current < 0
        ||
        isWhitespace( ( char )current )
        ||
          current == '>'
      ) {
        break;
      }
      token.append( ( char )current );
      current = reader.read();
    }
  }

  private
  void readUntilGt( StringBuffer token ) throws IOException {
    while ( 
      current >= 0
      &&
      current != '>'
    ) {
      token.append( ( char )current );
      current = reader.read();
    }
  }

  private
  void readWhitespace( StringBuffer token ) throws IOException {
    while ( 
      current >= 0 
      && 
      isWhitespace( ( char )current ) 
    ) {
      token.append( ( char )current );
      current = reader.read();
    }
  }

  private
  void readUntil( StringBuffer token, String end ) throws IOException {
    // The current char is appended before any test, and the loop stops once the token ends with
    // end, leaving current on the char after it, or at end of input.
    do {
      token.append( ( char )current );
      current = reader.read();
    } while ( ( current >= 0 ) && !token.toString().endsWith( end ) );
  }

  private
  void readQuoted( 
    StringBuffer token, char quote 
  ) throws IOException {
    // The opening quote is appended first; the loop copies up to the matching quote, which the two
    // lines below append and consume.
    do {
      token.append( ( char )current );
      current = reader.read();
    } while ( ( current >= 0 ) && ( current != quote ) );

    token.append( ( char )current );
    current = reader.read();
  }
}
