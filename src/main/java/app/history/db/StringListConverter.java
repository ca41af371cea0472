package app.history.db;

import c.f.e.c.TypeToken;

import java.util.List;

/**
 * Type token for reading the JSON paragraphs column back as a list of strings.
 */
public final class StringListConverter extends TypeToken<List<String>> {
}
