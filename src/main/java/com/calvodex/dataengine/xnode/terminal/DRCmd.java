/*
 * Builds the "dr" branch of the terminal command tree. Four children are created as fields, three
 * leaves and the nested main-block stem, and the constructor keys them by name and hands them to
 * the stem parent through setChildCmdList. The show and show-detail leaves read the live map from
 * DataRepositoryManager on every call. They print through ioHandle(), show as one fixed-width row
 * per repository and show-detail as one labelled block per repository. Each child's id is this
 * command's id with a digit appended, which keeps the ids distinct beneath it.
 */
package com.calvodex.dataengine.xnode.terminal;

import com.calvodex.dataengine.xnode.datarepository.DataRepository;
import com.calvodex.dataengine.xnode.datarepository.DataRepositoryManager;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DRCmd extends StemTerminalCommand {
  /**
   * Field initializers run after the super constructor returns, so getCmdId() sees what the parent
   * constructor set. With an id of "1", help gets "10", show "11", show-detail "12" and main-block
   * "13".
   */
  public TerminalCommand help = new LeafTerminalCommand(getCmdId() + "0", "help",
      "Lists available commands")
  {
    @Override
    public void process(String[] cmdStr, int processIndex)
        throws Exception
    {
      // Qualified with DRCmd.this so the call reaches the enclosing stem's processHelp rather than
      // any method of that name the anonymous leaf inherits.
      DRCmd.this.processHelp();
    }
  };

  public TerminalCommand show = new LeafTerminalCommand(getCmdId() + "1", "show",
      "Shows the available DataRepositories")
  {
    @Override
    public void process(String[] cmdStr, int processIndex)
        throws Exception
    {
      processShow(cmdStr, processIndex);
    }
  };

  public TerminalCommand show_detail = new LeafTerminalCommand(getCmdId() + "2", "show-detail",
      "Shows the detailed available DataRepositories")
  {
    @Override
    public void process(String[] cmdStr, int processIndex)
        throws Exception
    {
      processShowDetail(cmdStr, processIndex);
    }
  };

  /**
   * main-block is a stem of its own, and its children take ids one digit longer again, e.g. "130"
   * to "135" under the id "1".
   */
  public final MainBlockCmd main_block = new MainBlockCmd(getCmdId() + "3", "main-block", "Main block commands");

  public DRCmd(String cmdId, String cmdName, String cmdDesc)
  {
    super(cmdId, cmdName, cmdDesc);

    // A LinkedHashMap keeps insertion order, so anything walking the child list sees help, show,
    // show-detail, main-block in that order. A repeated name would replace the earlier entry.
    LinkedHashMap<String, TerminalCommand> childCmdList = new LinkedHashMap<String, TerminalCommand>();
    childCmdList.put(help.getCmdName(), help);
    childCmdList.put(show.getCmdName(), show);
    childCmdList.put(show_detail.getCmdName(), show_detail);
    childCmdList.put(main_block.getCmdName(), main_block);

    setChildCmdList(childCmdList);
  }

  /**
   * Prints a header and one row per repository. %-25s, %-20s and %-50s left-justify and pad each
   * column but never cut a longer value, so a 30-character name pushes the later columns to the
   * right.
   */
  private void processShow(String[] cmdStr, int processIndex)
      throws IOException
  {
    ioHandle().print(String.format("\n\t%-25s%-20s%-50s", "DataRepository", "Type", "Description"));
    ioHandle().print("\n\t-----------------------------------------------------------");
    ConcurrentHashMap<String, DataRepository> dataRepositoryMap = DataRepositoryManager.getDataRepositories();
    // Row order follows ConcurrentHashMap iteration, not the order repositories were registered.
    // An empty map leaves only the header and rule.
    for (DataRepository dataRepository : dataRepositoryMap.values()) {
      ioHandle().print(String.format("\n\t%-25s%-20s%-50s", dataRepository.repositoryName(), dataRepository.repositoryType(), dataRepository.description()));
    }
    ioHandle().print("\n\n");
  }

  /**
   * Each setting is printed as its name padded to 50 characters, then ": " and the value. Values
   * are joined by string concatenation, so a null value shows as "null".
   */
  private void processShowDetail(String[] cmdStr, int processIndex)
      throws IOException
  {
	ioHandle().print("\n");
    ConcurrentHashMap<String, DataRepository> dataRepositoryMap = DataRepositoryManager.getDataRepositories();
    for (DataRepository dataRepository : dataRepositoryMap.values()) {
      ioHandle().print("\n\t--------------------------------------------------------------------");
      ioHandle().print("\n\tDATA REPOSITORY - " + dataRepository.repositoryName());
      ioHandle().print("\n\t--------------------------------------------------------------------");

      ioHandle().print(String.format("\n\t%-50s%-50s", "repository_state", ": " + dataRepository.repositoryState()));
      ioHandle().print(String.format("\n\t%-50s%-50s", "repository_type", ": " + dataRepository.repositoryType()));
      ioHandle().print(String.format("\n\t%-50s%-50s", "description", ": " + dataRepository.description()));
      ioHandle().print(String.format("\n\t%-50s%-50s", "container_name", ": " + dataRepository.containerName()));
      ioHandle().print(String.format("\n\t%-50s%-50s", "is_legacy", ": " + dataRepository.isLegacy()));
      ioHandle().print(String.format("\n\t%-50s%-50s", "schema_name", ": " + dataRepository.schema().getSchemaName()));
      ioHandle().print(String.format("\n\t%-50s%-50s", "store_raw_data", ": " + dataRepository.storeRawData()));
      ioHandle().print(String.format("\n\t%-50s%-50s", "contains_duplicate", ": " + dataRepository.containsDuplicate()));
      ioHandle().print(String.format("\n\t%-50s%-50s", "block_prefix", ": " + dataRepository.blockPrefix()));
      ioHandle().print(String.format("\n\t%-50s%-50s", "block_main_hot_count", ": " + dataRepository.hotBlockCount()));
      ioHandle().print(String.format("\n\t%-50s%-50s", "block_main_hot_refresh_interval", ": " + dataRepository.hotBlockRefreshInterval()));
      ioHandle().print(String.format("\n\t%-50s%-50s", "block_main_hot_rotation_type", ": " + dataRepository.hotBlockRotationType()));
      ioHandle().print(String.format("\n\t%-50s%-50s", "block_main_hot_rotation_size", ": " + dataRepository.hotBlockRotationSize()));
      ioHandle().print(String.format("\n\t%-50s%-50s", "block_main_hot_rotation_period", ": " + dataRepository.hotBlockRotationPeriod()));
      ioHandle().print(String.format("\n\t%-50s%-50s", "block_main_retention_days", ": " + dataRepository.mainBlockRetentionDays()));
      ioHandle().print(String.format("\n\t%-50s%-50s", "block_frozen_retention_days", ": " + dataRepository.frozenBlockRetentionDays()));
      ioHandle().print(String.format("\n\t%-50s%-50s", "block_defrost_retention_days", ": " + dataRepository.defrostBlockRetentionDays()));
      ioHandle().print("\n");
    }
    ioHandle().print("\n\n");
  }
}
