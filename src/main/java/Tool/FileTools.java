/*
 * Static helpers that load whole text files, plain or gzip-compressed, into memory and parse them
 * into 2D arrays of double, int, short, byte or String, plus helpers that write a double matrix to
 * a caller's writer and delete a file. Most parsers take one path: readUsingIOString or a gzip
 * reader produces the text, it is split on "\n", each line is split on a tab or single space, the
 * last field is trimmed, and each field is parsed into its row. Parse errors propagate as
 * unchecked NumberFormatException and read errors as IOException, while the writing and delete
 * helpers only print failures to stdout.
 */
package Tool;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class FileTools {


        /**
         * Writes the string as is and leaves flushing and closing to the caller, who owns the
         * writer; any exception is printed and swallowed, so the caller never learns that the
         * write failed.
         */
        public static void out3File(BufferedWriter out1, String ss) {
            try {
                out1.write(ss);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        protected static final int EOF = -1;
        /**
         * Builds the whole matrix as one string and writes it with a single call, so nothing
         * reaches the writer if building fails. Every value is followed by a tab, the last
         * included, so {{1.0, 2.5}} becomes "1.0\t2.5\t\n"; an empty outer array writes "".
         */
        public static void outArrayFileDouble(double[][] nsamples, BufferedWriter p) {
            try {
                String out = "";
                for (int l1 = 0; l1 < nsamples.length; l1++) {
                    // Row width is taken from row 0, so every row must be at least that long;
                    // longer rows are cut to it.
                    for (int l2 = 0; l2 < nsamples[0].length; l2++) {
                        out += nsamples[l1][l2]+ "\t";
                    }
                    out += "\n";
                }
                out3File(p, out);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        
        public static String readUsingIOString(String filepath) throws IOException {
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(filepath))) {
                // Sizes the buffer from available(), which for a freshly opened file stream
                // reports the bytes left in the file, and fills it with one read call.
                byte []data = new byte[in.available()];
                in.read(data);
                // Decodes with the platform default charset, so non-ASCII text depends on the
                // running JVM.
                String ret = new String(data);
                return ret;
            }
        }

        /**
         * read GZIP file
         * @param filepath
         * @return 解压后的文件
         * @throws IOException 
         */
        public static String readUsingIOStringGZIP(String filepath) throws IOException {
            // readLine strips "\n" or "\r\n", and each line gets "\n" appended, so CRLF input
            // comes back with plain LF endings and non-empty output always ends in "\n".
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(filepath))))) {
                String ret = "";

                String s;
                while( (s=in.readLine())!=null ) {
                    ret += s + "\n";
                }
               
                return ret;
            }
        }
        
        /**
         * Same decompression as above, but keeps each line as its own element, so no trailing
         * empty element appears and line terminators are already gone.
         */
        public static String[] readUsingIOStringGZIPList(String filepath) throws IOException {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(filepath))))) {
                List<String> list = new ArrayList<String>();

                String s;
                while( (s=in.readLine())!=null ) {
                	list.add(s);
                }
                String[] ret = list.toArray(new String[0]);
                return ret;
            }
        }
        
        
        public static String[] readDatFileIOStringSingle(String filepath) throws IOException {
            String stFile = readUsingIOString(filepath);
            // split drops trailing empty strings, so "a\nb\n" gives ["a", "b"]; "\r" stays on each
            // line of a CRLF file, and an empty file yields [""].
            String[] ret = stFile.split("\n");
            return ret;
        }         
        
        /**
         * Rows map one to one onto lines, with counter and i always equal. For "1\t2.5\r" the last
         * field trims to "2.5", giving {1.0, 2.5}; a blank line or an empty file reaches
         * parseDouble("") and throws NumberFormatException.
         */
        public static double[][] readDatFileIOStringTAB(String filepath) throws IOException {
            String stFile = readUsingIOString(filepath);
            String[] lines =  stFile.split("\n");
            // Inner arrays start empty and are replaced per row, so rows may differ in length.
            double[][] data = new double[lines.length][0];
            int counter = 0;
            for(int i =0; i < lines.length; i++) {
                String[] tmp = lines[i].split("\t");
                // Trimming the last field removes a "\r" left by CRLF endings; other fields are
                // left alone, which parseDouble tolerates because it ignores surrounding
                // whitespace.
                tmp[tmp.length-1] = tmp[tmp.length-1].trim();
                data[counter] = new double[tmp.length];
                for( int j = 0; j < tmp.length; j++) {
                	data[i][j] = Double.parseDouble(tmp[j]);
                }
                counter ++;
            }
            return data;
        }
        
        public static double[][] readDatFileIOStringTABGZIPList(String filepath) throws IOException {
            // Lines arrive already free of terminators, so the trim below only matters for
            // trailing spaces or tabs; the counts printed here go to stdout.
            String[] lines = readUsingIOStringGZIPList(filepath);
            System.out.println(lines.length);
            double[][] data = new double[lines.length][0];
            int counter = 0;
            // Rows are still empty placeholders, so the second number printed is 0; with no lines
            // at all, data[0] throws ArrayIndexOutOfBoundsException before any parsing.
            System.out.println(data.length + "\t" + data[0].length);
            for(int i =0; i < lines.length; i++) {
                String[] tmp = lines[i].split("\t");
                tmp[tmp.length-1] = tmp[tmp.length-1].trim();
                data[counter] = new double[tmp.length];
                for( int j = 0; j < tmp.length; j++) {
                	data[i][j] = Double.parseDouble(tmp[j]);
                }
                counter ++;
            }
            return data;
        }
       
        public static double[][] readDatFileIOStringTABGZIP(String filepath) throws IOException {
            // The joined text always ends in "\n", which split drops, so the row count equals the
            // line count; empty input gives [""] and then fails in parseDouble.
            String stFile = readUsingIOStringGZIP(filepath);
            System.out.println("Read GZIP file!!");
            String[] lines =  stFile.split("\n");
            System.out.println(lines.length);
            double[][] data = new double[lines.length][0];
            System.out.println(data.length + "\t" + data[0].length);
            int counter = 0;
            for(int i =0; i < lines.length; i++) {
                String[] tmp = lines[i].split("\t");
                tmp[tmp.length-1] = tmp[tmp.length-1].trim();
                data[counter] = new double[tmp.length];
                for( int j = 0; j < tmp.length; j++) {
                	data[i][j] = Double.parseDouble(tmp[j]);
                }
                counter ++;
            }
            return data;
        }
           

        public static double[][] readDatFileIOStringTABHead(String filepath) throws IOException {
            String stFile = readUsingIOString(filepath);
            String[] lines =  stFile.split("\n");
            double[][] data = new double[lines.length-1][0];
            int counter = 0;
            for(int i =1; i < lines.length; i++) {
                String[] tmp = lines[i].split("\t");
                tmp[tmp.length-1] = tmp[tmp.length-1].trim();
                data[counter] = new double[tmp.length];
                for( int j = 0; j < tmp.length; j++) {
                	data[i-1][j] = Double.parseDouble(tmp[j]);
                }
                counter ++;
            }
            return data;
        }

        
        
        
        //only read columns
        public static double[][] readDatFileIOStringTABCol(String filepath, int start, int len) throws IOException {
            // Each row holds exactly len values from fields start to start+len-1, so start=1,
            // len=2 on "a\t3\t4\t5" gives {3.0, 4.0}; a line with fewer than start+len fields
            // throws ArrayIndexOutOfBoundsException.
            String stFile = readUsingIOString(filepath);
            String[] lines =  stFile.split("\n");
            double[][] data = new double[lines.length][0];
            int counter = 0;
            for(int i =0; i < lines.length; i++) {
                String[] tmp = lines[i].split("\t");
                tmp[tmp.length-1] = tmp[tmp.length-1].trim();
                data[counter] = new double[len];
                for( int j = start; j < start+len; j++) {
                	data[i][j-start] = Double.parseDouble(tmp[j]);
                }
                counter ++;
            }
            return data;
        }
        
        /**
         * Integer.parseInt skips no whitespace, so only the trimmed last field may carry "\r" or
         * spaces: "x\t7\t8\r" with start=1, len=2 gives {7, 8}.
         */
        public static int[][] readDatFileIOStringTABintCol(String filepath, int start, int len) throws IOException {
            String stFile = readUsingIOString(filepath);
            String[] lines =  stFile.split("\n");
            int[][] data = new int[lines.length][0];
            int counter = 0;
            for(int i =0; i < lines.length; i++) {
                String[] tmp = lines[i].split("\t");
                tmp[tmp.length-1] = tmp[tmp.length-1].trim();
                data[counter] = new int[len];
                for( int j = start; j < start+len; j++) {
                	data[i][j-start] = Integer.parseInt(tmp[j]);
                }
                counter ++;
            }
            return data;
        }
        
        
        /**
         * Every field must be an integer literal; "1.0" or an empty field throws
         * NumberFormatException.
         */
        public static int[][] readDatFileIOStringTABint(String filepath) throws IOException {
            String stFile = readUsingIOString(filepath);
            String[] lines =  stFile.split("\n");
            int[][] data = new int[lines.length][0];
            int counter = 0;
            for(int i =0; i < lines.length; i++) {
                String[] tmp = lines[i].split("\t");
                tmp[tmp.length-1] = tmp[tmp.length-1].trim();
                data[counter] = new int[tmp.length];
                for( int j = 0; j < tmp.length; j++) {
                	data[i][j] = Integer.parseInt(tmp[j]);
                }
                counter ++;
            }
            return data;
        }
        
        public static int[][] readDatFileIOStringTABintHead(String filepath) throws IOException {
            String stFile = readUsingIOString(filepath);
            String[] lines =  stFile.split("\n");
            int[][] data = new int[lines.length-1][0];
            int counter = 0;
            for(int i =1; i < lines.length; i++) {
                String[] tmp = lines[i].split("\t");
                tmp[tmp.length-1] = tmp[tmp.length-1].trim();
                data[counter] = new int[tmp.length];
                for( int j = 0; j < tmp.length; j++) {
                	data[i-1][j] = Integer.parseInt(tmp[j]);
                }
                counter ++;
            }
            return data;
        }
        
        /**
         * Values are parsed as int and cast, keeping the low 16 bits, so 40000 becomes -25536
         * without error.
         */
        public static short[][] readDatFileIOStringTABshort(String filepath) throws IOException {
            String stFile = readUsingIOString(filepath);
            String[] lines =  stFile.split("\n");
            short[][] data = new short[lines.length][0];
            int counter = 0;
            for(int i =0; i < lines.length; i++) {
                String[] tmp = lines[i].split("\t");
                tmp[tmp.length-1] = tmp[tmp.length-1].trim();
                data[counter] = new short[tmp.length];
                for( int j = 0; j < tmp.length; j++) {
                	data[i][j] = (short)Integer.parseInt(tmp[j]);
                }
                counter ++;
            }
            return data;
        }
        
        /**
         * The cast keeps the low 8 bits, so 200 becomes -56 and 256 becomes 0.
         */
        public static byte[][] readDatFileIOStringTABbyte(String filepath) throws IOException {
            String stFile = readUsingIOString(filepath);
            String[] lines =  stFile.split("\n");
            byte[][] data = new byte[lines.length][0];
            int counter = 0;
            for(int i =0; i < lines.length; i++) {
                String[] tmp = lines[i].split("\t");
                tmp[tmp.length-1] = tmp[tmp.length-1].trim();
                data[counter] = new byte[tmp.length];
                for( int j = 0; j < tmp.length; j++) {
                	data[i][j] = (byte)Integer.parseInt(tmp[j]);
                }
                counter ++;
            }
            return data;
        }
        
        /**
         * split(" ") cuts at each single space, so two spaces in a row or a leading space make an
         * empty field that throws in parseInt; the trim removes a trailing "\r" or tab.
         */
        public static int[][] readDatFileIOStringSPACEint(String filepath) throws IOException {
            String stFile = readUsingIOString(filepath);
            String[] lines =  stFile.split("\n");
            int[][] data = new int[lines.length][0];
            int counter = 0;
            for(int i =0; i < lines.length; i++) {
                String[] tmp = lines[i].split(" ");
                tmp[tmp.length-1] = tmp[tmp.length-1].trim();
                data[counter] = new int[tmp.length];
                for( int j = 0; j < tmp.length; j++) {
                	data[i][j] = Integer.parseInt(tmp[j]);
                }
                counter ++;
            }
            return data;
        }
        
        /**
         * Same space splitting as above, with each value cut to its low 8 bits.
         */
        public static byte[][] readDatFileIOStringSPACEbyte(String filepath) throws IOException {
            String stFile = readUsingIOString(filepath);
            String[] lines =  stFile.split("\n");
            byte[][] data = new byte[lines.length][0];
            int counter = 0;
            for(int i =0; i < lines.length; i++) {
                String[] tmp = lines[i].split(" ");
                tmp[tmp.length-1] = tmp[tmp.length-1].trim();
                data[counter] = new byte[tmp.length];
                for( int j = 0; j < tmp.length; j++) {
                	data[i][j] = (byte)Integer.parseInt(tmp[j]);
                }
                counter ++;
            }
            return data;
        }       
        
        
        /**
         * Fields are kept as text with only the last one trimmed; an empty field between two tabs
         * stays as "", so "a\t\tb" gives ["a", "", "b"], but trailing empty fields are dropped by
         * split.
         */
        public static String[][] readDatFileIOStringTABString(String filepath) throws IOException {
            String stFile = readUsingIOString(filepath);
            String[] lines =  stFile.split("\n");
            String[][] data = new String[lines.length][0];
            int counter = 0;
            for(int i =0; i < lines.length; i++) {
                String[] tmp = lines[i].split("\t");
                tmp[tmp.length-1] = tmp[tmp.length-1].trim();
                data[counter] = new String[tmp.length];
                for( int j = 0; j < tmp.length; j++) {
                	data[i][j] = tmp[j];
                }
                counter ++;
            }
            return data;
        }
        
        
        /**
         * A failed delete, such as a missing file or a non-empty directory, is only reported on
         * stdout; the caller gets no exception or return value.
         */
        public static void FileDelete(String filepath) {
            File f = new File(filepath);
            if (!f.delete())
                System.out.println("failed to delete "+filepath);

        }

        
}
