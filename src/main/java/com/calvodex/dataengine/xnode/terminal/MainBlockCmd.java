/*
 * Builds the main-block branch of the dr tree, whose leaves run Lucene index checks, repair,
 * re-indexing and document counts on one block of a named repository. Each action expects exactly
 * two tokens after its own, the repository name and then the block name. It looks the repository
 * up in DataRepositoryManager and acts only when it is an AuditLogDR; otherwise it prints a
 * refusal or the usage text. Lucene output reaches the terminal through a PrintStream over the
 * handler's writer. check-index stores its result in a static field, shared by every instance,
 * that repair-index later passes on.
 */
package com.calvodex.dataengine.xnode.terminal;

import com.calvodex.dataengine.xnode.datarepository.AuditLogDR;
import com.calvodex.dataengine.xnode.datarepository.DataRepository;
import com.calvodex.dataengine.xnode.datarepository.DataRepositoryManager;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.LinkedHashMap;

import org.apache.commons.io.output.WriterOutputStream;
import org.apache.lucene.index.CheckIndex;

public class MainBlockCmd
    extends StemTerminalCommand
{

  /** Check Index Status */
  private static CheckIndex.Status indexStatus;

  /**
   * Child ids append 0 to 5 to this stem's id, e.g. "130" to "135" when this stem is "13".
   */
  public TerminalCommand help = new LeafTerminalCommand(getCmdId() + "0", "help",
      "Lists available commands")
  {
    @Override
    public void process(String[] cmdStr, int processIndex)
        throws Exception
    {
      // MainBlockCmd.this routes the call to the enclosing stem's processHelp.
      MainBlockCmd.this.processHelp();
    }
  };

  public TerminalCommand check_index = new LeafTerminalCommand(getCmdId() + "1",
      "check-index", "Checks the lucene index")
  {
    @Override
    public void process(String[] cmdStr, int processIndex)
        throws Exception
    {
      processCheckIndex(cmdStr, processIndex);
    }
  };

  public TerminalCommand count_index = new LeafTerminalCommand(getCmdId() + "2",
      "doc-count-index", "Gets the lucene document count")
  {
    @Override
    public void process(String[] cmdStr, int processIndex)
        throws Exception
    {
      processCountIndex(cmdStr, processIndex);
    }
  };

  public TerminalCommand count_raw = new LeafTerminalCommand(getCmdId() + "3",
      "doc-count-raw", "Gets the raw file document count")
  {
    @Override
    public void process(String[] cmdStr, int processIndex)
        throws Exception
    {
      processCountRaw(cmdStr, processIndex);
    }
  };

  public TerminalCommand repair_index = new LeafTerminalCommand(getCmdId() + "4",
      "repair-index", "Tries to repair the lucene index")
  {
    @Override
    public void process(String[] cmdStr, int processIndex)
        throws Exception
    {
      processRepairIndex(cmdStr, processIndex);
    }
  };

  public TerminalCommand reindex = new LeafTerminalCommand(getCmdId() + "5",
      "re-index", "Re-Indexes a block from raw file")
  {
    @Override
    public void process(String[] cmdStr, int processIndex)
        throws Exception
    {
      processReindex(cmdStr, processIndex);
    }
  };

  public MainBlockCmd(String cmdId, String cmdName, String cmdDesc)
  {
    super(cmdId, cmdName, cmdDesc);

    // The LinkedHashMap's insertion order fixes the order of the six entries.
    LinkedHashMap<String, TerminalCommand> childCmdList = new LinkedHashMap<String, TerminalCommand>();
    childCmdList.put(help.getCmdName(), help);
	childCmdList.put(check_index.getCmdName(), check_index);
    childCmdList.put(count_index.getCmdName(), count_index);
    childCmdList.put(count_raw.getCmdName(), count_raw);
    childCmdList.put(repair_index.getCmdName(), repair_index);
    childCmdList.put(reindex.getCmdName(), reindex);

    setChildCmdList(childCmdList);
  }

  private void processCheckIndex(String[] cmdStr, int processIndex)
      throws Exception
  {
    int len = cmdStr.length;
    // Adapts the terminal's PrintWriter to a byte stream, so the Lucene checker, which takes a
    // PrintStream, writes its report to the same console.
    OutputStream os = new WriterOutputStream(ioHandle().printWriter());
    ioHandle().print("\n");
    // Exactly two tokens must follow this command's token. For "dr main-block check-index audit
    // blk1", processIndex is 2 and len is 5, so 2 + 2 == 4 holds. With the block name missing, len
    // is 4 and the usage text is printed instead.
    if (processIndex + 2 == len - 1) {
      String repoName = cmdStr[processIndex + 1];
      String blockName = cmdStr[processIndex + 2];
      DataRepository dataRepository = DataRepositoryManager.getDataRepository(repoName);
      // instanceof is also false for null, so an unknown repository name gets the same
      // not-supported message as a repository of another type.
      if (dataRepository instanceof AuditLogDR) {
		// The result goes into the static field so a later repair-index call, from any instance,
		// can hand it to repairBlockIndex.
		indexStatus = ((AuditLogDR) dataRepository).checkBlockIndex(blockName, new PrintStream(os));
		ioHandle().print("\n\nStatus : " + createResultsMessage(indexStatus) + "\n\n\n");
	  } else {
        ioHandle().print("\n Command not supported for this repository!\n\n\n");
      }
    }
    else {
      ioHandle().print("\n Wrong Usage!\n");
      ioHandle().print("\n Syntax:\n");
      ioHandle().print("\n     DR MAIN-BLOCK CHECK-INDEX <REPO_NAME> <DR_BLOCK_NAME>\n\n\n");
    }
  }

  private void processCountIndex(String[] cmdStr, int processIndex)
      throws Exception
  {
	  processCount(cmdStr, processIndex, "index");
  }

  private void processCountRaw(String[] cmdStr, int processIndex)
      throws Exception
  {
	  processCount(cmdStr, processIndex, "raw");
  }

  /**
   * type is compared case-insensitively. "raw" takes getRawDocCount, and any other value takes
   * getIndexDocCount.
   */
  private void processCount(String[] cmdStr, int processIndex, String type)
      throws Exception
  {
    int len = cmdStr.length;
    ioHandle().print("\n");
    if (processIndex + 2 == len - 1) {
      String repoName = cmdStr[processIndex + 1];
      String blockName = cmdStr[processIndex + 2];
      DataRepository dataRepository = DataRepositoryManager.getDataRepository(repoName);
      if (dataRepository instanceof AuditLogDR) {
		int count = type.equalsIgnoreCase("raw") ? ((AuditLogDR) dataRepository).getRawDocCount(blockName) : ((AuditLogDR) dataRepository).getIndexDocCount(blockName);
		ioHandle().print("\n Count : " + count + "\n\n\n");
	  } else {
        ioHandle().print("\n Command not supported for this repository!\n\n\n");
      }
    }
    else {
      ioHandle().print("\n Wrong Usage!\n");
      ioHandle().print("\n Syntax:\n");
      ioHandle().print("\n     DR MAIN-BLOCK DOC-COUNT-RAW/DOC-COUNT-INDEX <REPO_NAME> <DR_BLOCK_NAME>\n\n\n");
    }
  }

  /**
   * Uses the same argument check and repository lookup as check-index. The repair receives
   * indexStatus as last stored by check-index, which is null if check-index has not yet run in
   * this process, so running check-index first supplies the status repair works from.
   */
  private void processRepairIndex(String[] cmdStr, int processIndex)
      throws Exception
  {
    int len = cmdStr.length;
    OutputStream os = new WriterOutputStream(ioHandle().printWriter());
    ioHandle().print("\n");
    if (processIndex + 2 == len - 1) {
      String repoName = cmdStr[processIndex + 1];
      String blockName = cmdStr[processIndex + 2];
      DataRepository dataRepository = DataRepositoryManager.getDataRepository(repoName);
      if (dataRepository instanceof AuditLogDR) {
		((AuditLogDR) dataRepository).repairBlockIndex(blockName, new PrintStream(os), indexStatus);
		ioHandle().print("\n Repair completed!\n\n\n");
	  } else {
        ioHandle().print("\n Command not supported for this repository!\n\n\n");
      }
    }
    else {
      ioHandle().print("\n Wrong Usage!\n");
      ioHandle().print("\n Syntax:\n");
      ioHandle().print("\n     DR MAIN-BLOCK REPAIR-INDEX <REPO_NAME> <DR_BLOCK_NAME>\n\n\n");
    }
  }

  /**
   * Rebuilds the block's index with reindexBlockFromRawFile, sending its output to the terminal.
   * The completion message prints only if that call returns without throwing, since exceptions
   * propagate to the caller.
   */
  private void processReindex(String[] cmdStr, int processIndex)
      throws Exception
  {
    int len = cmdStr.length;
    OutputStream os = new WriterOutputStream(ioHandle().printWriter());
    ioHandle().print("\n");
    if (processIndex + 2 == len - 1) {
      String repoName = cmdStr[processIndex + 1];
      String blockName = cmdStr[processIndex + 2];
      DataRepository dataRepository = DataRepositoryManager.getDataRepository(repoName);
      if (dataRepository instanceof AuditLogDR) {
		((AuditLogDR) dataRepository).reindexBlockFromRawFile(blockName, new PrintStream(os));
		ioHandle().print("\n Re-indexing completed!\n\n\n");
	  } else {
        ioHandle().print("\n Command not supported for this repository!\n\n\n");
      }
    }
    else {
      ioHandle().print("\n Wrong Usage!\n");
      ioHandle().print("\n Syntax:\n");
      ioHandle().print("\n     DR MAIN-BLOCK RE-INDEX <REPO_NAME> <DR_BLOCK_NAME>\n\n\n");
    }
  }

  /**
   * Turns a checker status into one line, testing in order. null gives "?", clean gives "OK",
   * toolOutOfDate gives an error, and anything else builds "BAD:" plus each set flag and nonzero
   * count. For example, numBadSegments 2 and totLoseDocCount 150 with no flags set yield "BAD:
   * numBadSegments=2 totLoseDocCount=150".
   */
  private String createResultsMessage(CheckIndex.Status status) {
    /** Results Message */
    String msg;
	if (status == null) {
	  msg = "?";
	}
	else if (status.clean) {
	  msg = "OK";
	}
	else if (status.toolOutOfDate) {
	  msg = "ERROR: Can't check - tool out-of-date";
	}
	else {
	  // If no flag is set and both counts are zero, the message is just "BAD:".
	  StringBuilder sb = new StringBuilder("BAD:");
	  if (status.cantOpenSegments) {
	    sb.append(" Can't open segments.");
	  }
	  if (status.missingSegments) {
	    sb.append(" Missing segments.");
	  }
	  if (status.missingSegmentVersion) {
	    sb.append(" Missing segment version.");
	  }
	  if (status.numBadSegments > 0) {
	    sb.append(" numBadSegments=");
	    sb.append(status.numBadSegments);
	  }
	  if (status.totLoseDocCount > 0) {
        sb.append(" totLoseDocCount=");
        sb.append(status.totLoseDocCount);
      }
      msg = sb.toString();
	}
	return msg;
  }
}
