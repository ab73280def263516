/*
 * Runs a text console over a WattStudy: the input is split into words, each word is taken as a
 * command, any argument is pulled as the next word, and one answer is printed per command. Word
 * reading works on a one-character lookahead kept in current, which read both returns and
 * advances, so every word reader shares that state. run loops readCommand then execute, and
 * execute replaces or changes mStudy, so order matters: add and analyze act on whatever study the
 * last new or open made.
 */
package com.nortaro.watt.core.tui;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
import com.nortaro.watt.model.study.ExperimentAdder;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.persistence.StudyFileStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

import org.apache.log4j.Logger;

public class Main {
   //-------------------------------------------------------------------------
   public static final String CVSheader = "$Header: /projects/aztec/src/java/com.nortaro.sds.study/src/com/nortaro/watt/core/tui/Main.java,v 1.1 2006/01/19 07:54:25 jdoe Exp $";
   //-------------------------------------------------------------------------
   //-- Private ... 
   //-------------------------------------------------------------------------
   private static final String CLASS_NAME = Main.class.getName();
   private static final boolean DEBUG = false;
   private static final boolean CHECK = false; //runtime assertions
   private static final Logger log = Logger.getLogger( CLASS_NAME );
   //-------------------------------------------------------------------------
   protected static final PrintStream out = System.out;
   protected static final InputStream in = System.in;
   //-------------------------------------------------------------------------
   protected int current;
   protected Reader mInput;
   protected Writer mOutput;

   public int getCurrent() {
      return current;
   }

   public void setCurrent(int aCurrent) {
      current = aCurrent;
   }
   
   public Reader getInput() {
      if (mInput == null) {
         // Built on first use; a reader given to setInput replaces it, but current may still hold
         // a character taken from the old one.
         mInput = new InputStreamReader(in);
      }
      return mInput;
   }

   public void setInput(Reader aInput) {
      mInput = aInput;
   }

   public Writer getOutput() {
      if (mOutput == null) {
         mOutput = new PrintWriter(out);
      }
      return mOutput;
   }

   public void setOutput(Writer aOutput) {
      mOutput = aOutput;
   }
   
   /**
    * Returns the lookahead and loads the next character, so after priming successive calls yield
    * the input one character at a time.
    */
   public int read() throws IOException{
      int result = current;
      current = getInput().read();
      return result;
   }
   
   /**
    * Reads the next word of the input: the characters up to the next whitespace, or the text
    * between quotes (' or "). Null at the end of the input.
    */
   public Command readCommand() {
      Command result = null;
      try {
         // current is 0 only before anything was read, so this primes the lookahead.
         if (current == 0) {
            read();
         }
         while (isWhitespace(current)) {
            read();
         }
         if (current != -1) {
            StringBuilder word = new StringBuilder();
            if (isStringDelimit(current)) {
               // Consumes the opening quote and keeps it, so a word opened by a single quote ends
               // only at a single quote and may contain double quotes.
               int quote = read();
               while (current != -1 && current != quote) {
                  word.append((char) read());
               }
               // Drops the closing quote, e.g. open "a b.edm" gives the words open and a b.edm; an
               // unclosed quote takes the rest of the input.
               read();
            } else {
               while (current != -1 && !isWhitespace(current)) {
                  word.append((char) read());
               }
            }
            result = new Command(word.toString());
         }
      } catch (IOException e) {
         // The failure is only logged; result stays null, which run treats as end of input.
         log.error("reading a command failed", e);
      }
      return result;
   }
   
   public boolean isWhitespace(int aChar) {
      boolean result = false;
      result = ((aChar == ' ') || (aChar == '\t') || (aChar == '\n') || (aChar == '\r'));
      return result;
   } 

   public boolean isDigit(char aChar) {
      boolean result = false;
      result = ((aChar >= '0') && (aChar <= '9'));
      return result;
   } 
   
   public boolean isAlpha(int aChar) {
      boolean result = false;
      result = (((aChar >= 65) && (aChar <= 90)) || ((aChar >= 97) && (aChar <= 122)));
      return result;
   } 
   
   public boolean isPunctuation(int aChar) {
      boolean result = false;
      result = (((aChar >= ':') && (aChar <= ';')) || ((aChar >= '-') && (aChar <= '_')));
      return result;
   } 

   public boolean isStringDelimit(int aChar) {
      boolean result = false;
      result = ((aChar == '\'') || (aChar == '\"'));
      return result;
   } 
   
   /** The study the commands work on. */
   protected WattStudy mStudy = new WattStudy();

   /**
    * Reads and runs commands until the input ends or "quit", answering each on the output:
    * new &lt;name&gt;, open &lt;file.edm&gt;, add &lt;file.eds&gt;, analyze, results (sample, target, Ct mean
    * and RQ against the reference sample), save &lt;file.edm&gt;.
    */
   public void run() {
      // Autoflushing wrapper, so each answer appears as soon as println runs.
      PrintWriter output = new PrintWriter(getOutput(), true);
      Command command;
      // Matching is case-sensitive; only the exact word quit ends the loop.
      while ((command = readCommand()) != null && !"quit".equals(command.getCommand())) {
         try {
            output.println(execute(command.getCommand()));
         } catch (Exception e) {
            // Any exception, including a missing argument, becomes an error line and the loop goes
            // on.
            output.println("error: " + e.getMessage());
         }
      }
      output.flush();
   }

   protected String argument() {
      // The argument is just the next word of the same input, so it may sit on a later line; at
      // end of input run reports error: argument missing.
      Command argument = readCommand();
      if (argument == null) {
         throw new IllegalArgumentException("argument missing");
      }
      return argument.getCommand();
   }

   protected String execute(String command) throws Exception {
      if ("new".equals(command)) {
         mStudy = new WattStudy(argument());
         return "study " + mStudy.getName();
      } else if ("open".equals(command)) {
         // The loaded study is cast to WattStudy; any other type raises ClassCastException, which
         // run reports.
         mStudy = (WattStudy) new StudyFileStore(StudyFileStore.DEFAULT_FLAGS, null).load(new PersistenceIdentifier(new File(argument())));
         return "opened " + mStudy.getName() + " with " + mStudy.getMetaMap().size() + " experiments";
      } else if ("add".equals(command)) {
         return "added " + new ExperimentAdder(mStudy, null).addEdsFile(new File(argument()), true, null, true);
      } else if ("analyze".equals(command)) {
         // analyze returns its failure instead of throwing, so it is turned into an error line
         // here.
         Exception failure = mStudy.analyze(null);
         return failure == null ? "analyzed" : "error: " + failure.getMessage();
      } else if ("results".equals(command)) {
         // Needs a current session holding relative quantitation results; each row gives sample,
         // target, Ct mean and the RQ against the protocol's calibrator.
         RelativeQuantitationResults rqs = (RelativeQuantitationResults) mStudy.getCurrentSession().getResults();
         String calibrator = AnalysisProtocolUtil.getCalibratorName(mStudy.getAnalysisProtocol());
         StringBuilder table = new StringBuilder("Sample\tTarget\tCt Mean\tRQ");
         for (IStudyResult result : rqs.getStudyResults()) {
            table.append("\n").append(result.getSampleName()).append('\t').append(result.getProbeName()).append('\t')
                  .append(result.getCTMean()).append('\t').append(result.getRQResult(calibrator).getRQ());
         }
         return table.toString();
      } else if ("save".equals(command)) {
         PersistenceIdentifier id = new PersistenceIdentifier(new File(argument()));
         // The id is set on the study first, so the study carries the file it was stored to.
         mStudy.setPersistenceId(id);
         new StudyFileStore(StudyFileStore.DEFAULT_FLAGS, null).store(mStudy, id);
         return "saved " + id.getID();
      }
      // Words after an unknown command are not consumed, so foo bar prints unknown command: foo
      // and then unknown command: bar.
      return "unknown command: " + command;
   }
   //-------------------------------------------------------------------------
   //-- public static void main(String[] aArgArray)
   //-------------------------------------------------------------------------
   /**
      The command line entry point into the "main" application, if such a thing
   makes any sense to be a non-reusable "main" class.
   */
   public static void main( String[] aArgArray ) throws IOException {
      new Main().run();
   } //end main
   //-------------------------------------------------------------------------
} //end class
