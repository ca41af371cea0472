/*
 * Plain serializable row object for one saved history entry, keyed by timestamp.
 */
package app.history.db;

import java.io.Serializable;
import java.util.List;

public class HistItem implements Serializable {

    public long timestamp;

    public String filePath;

    public String title;

    public List<String> paragraphs;

    public boolean sent;

}
