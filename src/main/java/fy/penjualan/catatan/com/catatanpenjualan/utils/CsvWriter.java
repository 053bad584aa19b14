package fy.penjualan.catatan.com.catatanpenjualan.utils;

import java.io.PrintWriter;
import java.io.Writer;

public class CsvWriter {

    private PrintWriter writer;

    private char separator; //Comma character or tab character

    private char quoteChar; //Quote character

    private char escapeChar; //Escape character

    private String lineEnd; //Line terminator

    public CsvWriter(Writer writer) {
        this(writer, ',', '\"', '\"', "\n");
    }

    public CsvWriter(Writer writer, char separator, char quoteChar,
                     char escapeChar, String lineEnd) {
        this.writer = new PrintWriter(writer);
        this.separator = separator;
        this.quoteChar = quoteChar;
        this.escapeChar = escapeChar;
        this.lineEnd = lineEnd;
    }

    //Flush and close the writer
    public void close() {
        writer.flush();
        writer.close();
    }

    /**
     * Write CSV entities for the separated string array
     */
    public void writeNext(String line[]) {
        if (line == null)
            return;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < line.length; i++) {
            if (i != 0) {
                sb.append(separator);	//If not the first, then add comma before adding content
            }
            String nextElement = line[i];
            if (nextElement == null)
                continue;

            if (quoteChar != '\u0000') {    //If the quotation mark is not 0, the quotation mark is written before the content
                sb.append(quoteChar);
            }
            for (int j = 0; j < nextElement.length(); j++) {    //If there are quotation marks in the content, add an escape character before the quotation mark
                char nextChar = nextElement.charAt(j);
                if (escapeChar != '\u0000' && nextChar == quoteChar) {
                    sb.append(escapeChar).append(nextChar);
                } else if (escapeChar != '\u0000' && nextChar == escapeChar) {
                    sb.append(escapeChar).append(nextChar);
                } else {
                    sb.append(nextChar);
                }
            }
            if (quoteChar != '\u0000') {    //If the quotation mark is not 0, the quotation mark is added after the content
                sb.append(quoteChar);
            }
        }
        sb.append(lineEnd);
        writer.write(sb.toString());
    }
}
