package unnamed;

/**
 * Uri for file system and URLs.
 *
 */
public final class Uri {


   // data fields
   private String cachedString;
   private String cachedDirectory;
   private String directoryPath;
   private String scheme;
   private String host;
   private String cachedParent;
   private String parentPath;
   public String path;


   /**
    * Constructor.
    */
   public Uri(String uri) {
      parse(uri);
   }


   /**
    * Constructor. Creates an Uri by combining a base URI with a given child path.
    * If the uri contains a scheme or host, only the given uri is used.
    *
    * @param baseUri The URI defining scheme & host and optionally a
    *                path prefix.
    * @param uri     The URI generated from a directory path or URI and file
    *                name relative to the first URI.
    */
   public Uri(Uri baseUri, String uri) {
      parse(uri);
      if (scheme == null && host == null) {
         scheme = baseUri.scheme;
         host = baseUri.host;
         // Only relative paths are joined to the base directory; an absolute path keeps the base's
         // scheme and host but not its path.
         if (!path.startsWith("/")) {
            /* combine both paths */
            String directoryPath = baseUri.getDirectoryPath();
            StringBuffer fullPath = new StringBuffer();
            fullPath.append(directoryPath);
            // A separator is added only when missing, so "/a" and "b" give "/a/b".
            if (fullPath.length() == 0 || fullPath.charAt(fullPath.length() - 1) != '/') {
               fullPath.append('/');
            }
            fullPath.append(path);
            path = fullPath.toString();
         }
      }
   }


   /**
    * Return the directory containing the file as an URI object. If the Uri
    * contains no path, an empty path is returned as directory path.
    */
   public final Uri directory() {
      if (cachedDirectory == null) {
         cachedDirectory = build(scheme, host, getDirectoryPath());
      }
      // Each call returns a new Uri parsed from the cached string, so callers cannot change the
      // cached result.
      return new Uri(cachedDirectory);
   }


   /**
    * Return the path of the containing directory.
    */
   private String getDirectoryPath() {
      if (directoryPath == null) {
         directoryPath = path;
         /* strip the reference identifier and the search parameter. */
         int index;
         // The query is removed before the fragment, and the last "/" is then searched for; a
         // backslash is used only when there is no "/".
         if ((index = directoryPath.indexOf('?')) >= 0) {
            directoryPath = directoryPath.substring(0, index);
         }
         if ((index = directoryPath.indexOf('#')) >= 0) {
            directoryPath = directoryPath.substring(0, index);
         }
         index = directoryPath.lastIndexOf('/');
         if (index < 0) {
            index = directoryPath.lastIndexOf('\\');
         }
         // "/dir/file.tsv" gives "/dir"; a path with no separator gives "".
         directoryPath = index >= 0 ? directoryPath.substring(0, index) : "";
      }
      return directoryPath;
   }


   /**
    * Return the file name with extension. The search parameter and reference
    * are not stripped from the result.
    */
   private String getFileName() {
      String fileName;
      int index;
      if ((fileName = path) != null) {
         if ((index = fileName.lastIndexOf('/')) < 0) {
            index = fileName.lastIndexOf('\\');
         }
         if (index >= 0) {
            fileName = fileName.substring(index + 1);
         }
      }
      return fileName;
   }


   /**
    * Return the file name without extension.
    */
   public final String getBaseName() {
      String base;
      int index;
      if ((base = getFileName()) != null) {
         // Only the last dot is removed, so "a.b.tsv" gives "a.b"; a name with no dot comes back
         // whole.
         if ((index = base.lastIndexOf('.')) >= 0) {
            base = base.substring(0, index);
         }
      }
      return base;
   }


   /**
    * Return the parent directory as a URI object.
    *
    * @see getParentPath()
    */
   public final Uri parent() {
      if (cachedParent == null) {
         cachedParent = build(scheme, host, getParentPath());
      }
      return new Uri(cachedParent);
   }


   /**
    * Return the parent directory of the path containing the file.
    */
   private String getParentPath() {
      if (parentPath == null) {
         parentPath = getDirectoryPath();
         // One trailing separator is dropped before the last one is searched for, so "/a/b/" gives
         // "/a".
         if (parentPath.endsWith("/") || parentPath.endsWith("\\")) {
            parentPath = parentPath.substring(0, parentPath.length() - 1);
         }
         int index = parentPath.lastIndexOf('/');
         if (index < 0) {
            index = parentPath.lastIndexOf('\\');
         }
         parentPath = index >= 0 ? parentPath.substring(0, index) : "";
      }
      return parentPath;
   }


   /**
    * Return the URI as a String.
    */
   public final String toString() {
      if (cachedString == null) {
         StringBuffer uri = new StringBuffer();
         /* build the URI with the specified path */
         uri.append(build(scheme, host, null));
         // The cached string is built once and is not rebuilt if the public path field changes
         // later.
         if (path != null) {
            uri.append(path);
         }
         cachedString = uri.toString();
      }
      return cachedString;
   }


   // constructor
   public Uri() {
   }


   // static methods, helper functions
   private static String build(String scheme, String host, String p) {
      /* build the URI from scheme, host and path: */
      StringBuffer path = new StringBuffer();
      /* scheme */
      if (scheme != null) {
         path.append(scheme).append(":");
      }
      /* host */
      if (host != null) {
         path.append("//").append(host);
      }
      if (p != null) {
         /* path */
         path.append(p);
         /* append a "/" for File Connection paths */
         if (!"/".equals(p) && !"\\".equals(p)) {
            // Every path except a bare "/" or "\" gets a trailing "/", so directory() and parent()
            // always end in a slash, and an empty path gives "/".
            path.append('/');
         }
      }
      return path.toString();
   }


   private void parse(String uri) {
      /* check for scheme */
      int index, slash;
      // Only a "://" marks a scheme; anything else, such as "c:/x", is kept whole as the path.
      if ((index = uri.indexOf("://")) >= 0) {
         /* scheme */
         scheme = uri.substring(0, index);
         /* host */
         if ((slash = uri.indexOf("/", index+3)) >= 0) {
            host = uri.substring(index + 3, slash);
            path = uri.substring(slash);
         } else {
            host = uri.substring(index + 3);
            // A URL with no path after the host gets an empty path, never null.
            path = "";
         }
      } else {
         /* plain file path: scheme and host are null */
         path = uri;
      }
   }
}
