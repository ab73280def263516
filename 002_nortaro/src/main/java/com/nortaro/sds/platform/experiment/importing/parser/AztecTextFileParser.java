package com.nortaro.sds.platform.experiment.importing.parser;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the text form of the setup and export files and reports what it reads to an
 * {@link AztecTextFileHandler}. One item a line:
 *
 * <pre>
 * * key = value              a header line
 * [Section name]             starts a table section
 * Field TAB Field ...        the section's field names (the first line after its name)
 * value TAB value ...        one record a line, up to a blank line or the next section
 * </pre>
 *
 * Values are separated by a tab or a comma. A value holding a separator, a quote or a line break
 * stands in double quotes and is taken as it is, a doubled quote in it standing for one quote;
 * other values are trimmed. '*' and '[' mark a
 * header or a section only at the start of a line. Lines outside a table, such as the settings
 * lines after the records, are skipped.
 */
public class AztecTextFileParser implements AztecTextFileParserConstants {

  private final PushbackReader in;

  private int line = 1;

  private boolean atLineStart = true;

  private boolean inBrackets = false;

  private int lexicalState = DEFAULT;

  public AztecTextFileParser(Reader reader) {
    in = new PushbackReader(reader, 1);
  }

  public void parse(AztecTextFileHandler handler) throws ParseException, IOException {
    boolean expectFields = false;
    boolean inRecords = false;
    Token t = next();
    while (t.kind != EOF) {
      switch (t.kind) {
        case EOL:
          // a blank line ends the records of a table
          inRecords = false;
          t = next();
          break;
        case HEADER_MARKER:
          handler.processHeaderLine(next().image);
          t = endOfLine();
          break;
        case LBRACKET:
          Token name = next();
          String sectionName = "";
          if (name.kind == VALUE) {
            sectionName = name.image.trim();
            name = next();
          }
          if (name.kind != RBRACKET) {
            throw error(name, RBRACKET);
          }
          handler.startSection(sectionName);
          expectFields = true;
          inRecords = false;
          t = endOfLine();
          break;
        default:
          List<String> values = new ArrayList<String>();
          t = readValues(t, values);
          if (expectFields) {
            for (String value : values) {
              handler.handleField(value);
            }
            expectFields = false;
            inRecords = true;
          } else if (inRecords) {
            handler.startRecord();
            for (String value : values) {
              handler.handleValue(value);
            }
            handler.endRecord();
          }
      }
    }
  }

  /** Reads the values of one line starting with t; returns the first token of the next line. */
  private Token readValues(Token t, List<String> values) throws ParseException, IOException {
    String current = "";
    boolean quoted = false;
    while (t.kind != EOL && t.kind != EOF) {
      if (t.kind == SEPARATOR) {
        values.add(current);
        current = "";
        quoted = false;
      } else if (t.kind == QUOTED_VALUE && !quoted && current.length() == 0) {
        current = t.image;
        quoted = true;
      } else if (t.kind == VALUE && (!quoted || t.image.trim().length() == 0)) {
        current = quoted ? current : t.image.trim();
      } else {
        throw error(t, SEPARATOR);
      }
      t = next();
    }
    values.add(current);
    return t.kind == EOL ? next() : t;
  }

  /** Skips trailing blanks and the line end; returns the first token of the next line. */
  private Token endOfLine() throws ParseException, IOException {
    Token t = next();
    while (t.kind == VALUE && t.image.trim().length() == 0) {
      t = next();
    }
    if (t.kind == EOL) {
      return next();
    }
    if (t.kind != EOF) {
      throw error(t, EOL);
    }
    return t;
  }

  private Token next() throws ParseException, IOException {
    int c = in.read();
    if (lexicalState == IN_HEADER) {
      lexicalState = DEFAULT;
      return new Token(HEADER_VALUE, readUntil(c, "\r\n"));
    }
    boolean lineStart = atLineStart;
    atLineStart = false;
    if (c == -1) {
      return new Token(EOF, "");
    }
    if (c == '\r' || c == '\n') {
      if (c == '\r') {
        int d = in.read();
        if (d != '\n' && d != -1) {
          in.unread(d);
        }
      }
      line++;
      atLineStart = true;
      inBrackets = false;
      return new Token(EOL, "");
    }
    if (lineStart && c == '*') {
      lexicalState = IN_HEADER;
      return new Token(HEADER_MARKER, "*");
    }
    if (lineStart && c == '[') {
      inBrackets = true;
      return new Token(LBRACKET, "[");
    }
    if (inBrackets) {
      if (c == ']') {
        inBrackets = false;
        return new Token(RBRACKET, "]");
      }
      return new Token(VALUE, readUntil(c, "]\r\n"));
    }
    if (c == '\t' || c == ',') {
      return new Token(SEPARATOR, String.valueOf((char) c));
    }
    if (c == '"') {
      int startLine = line;
      StringBuilder value = new StringBuilder();
      for (c = in.read(); c != '"' || (c = in.read()) == '"'; c = in.read()) {
        if (c == -1) {
          throw new ParseException("Unterminated quoted value starting at line " + startLine);
        }
        if (c == '\n') {
          line++;
        }
        value.append((char) c);
      }
      if (c != -1) {
        in.unread(c);
      }
      return new Token(QUOTED_VALUE, value.toString());
    }
    return new Token(VALUE, readUntil(c, "\t,\"\r\n"));
  }

  /** Reads from c up to (not including) one of the stop characters or the end of input. */
  private String readUntil(int c, String stops) throws IOException {
    StringBuilder value = new StringBuilder();
    while (c != -1 && stops.indexOf(c) < 0) {
      value.append((char) c);
      c = in.read();
    }
    if (c != -1) {
      in.unread(c);
    }
    return value.toString();
  }

  private ParseException error(Token t, int expectedKind) {
    String found = t.kind == EOF || t.kind == EOL ? tokenImage[t.kind] : "\"" + t.image + "\"";
    return new ParseException("Encountered " + found + " at line " + line + ". Was expecting: "
        + tokenImage[expectedKind]);
  }

  private static class Token {
    final int kind;

    final String image;

    Token(int kind, String image) {
      this.kind = kind;
      this.image = image;
    }
  }
}
