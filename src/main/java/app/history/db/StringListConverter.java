/*
 * Gson type token that keeps the generic type List<String> available at runtime.
 */
package app.history.db;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListConverter extends TypeToken<List<String>> {
}
