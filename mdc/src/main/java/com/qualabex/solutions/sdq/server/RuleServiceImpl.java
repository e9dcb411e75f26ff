/*
 * Serves business-rule, match-rule, buzz-word, lookup-table and value-list operations to the
 * client as a remote service. Each call resolves the caller with getUser() and hands the work to
 * one DAO per kind of data. Most methods are single pass-through calls. The business-rule save
 * combines several steps: it checks each condition's value list, refuses a delete when the DAO
 * reports unbreakable links, creates new rules before attaching their conditions, and then saves
 * rules and conditions in two batches. Value-list create, update and delete all return the full
 * refreshed set of lists. Imported values come from a tab-separated file kept in the session,
 * which is read once and then removed.
 */
package com.qualabex.solutions.sdq.server;

import au.com.bytecode.opencsv.CSVReader;

import com.qualabex.solutions.gwt.client.rpc.ResultsPage;
import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.gwt.server.SessionHelper;
import com.qualabex.solutions.sdq.client.model.ConfirmMatchRuleExistsResult;
import com.qualabex.solutions.sdq.client.model.MatchRule;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRule;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleCondition;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleConditionEditorBean;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleDescriptor;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleLink;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRulePickerData;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleValueList;
import com.qualabex.solutions.sdq.client.model.bizrule.EditAction;
import com.qualabex.solutions.sdq.client.service.BizRuleHasLinkedBizRulesException;
import com.qualabex.solutions.sdq.client.service.BizRuleLinkedToDeletedListException;
import com.qualabex.solutions.sdq.client.service.MDCLocalizableException;
import com.qualabex.solutions.sdq.client.service.RuleService;
import com.qualabex.solutions.sdq.client.service.ValueListHasLinkedBizRulesException;
import com.qualabex.solutions.sdq.server.dao.BizRuleConditionDAO;
import com.qualabex.solutions.sdq.server.dao.BizRuleDAO;
import com.qualabex.solutions.sdq.server.dao.BizRuleValueListDAO;
import com.qualabex.solutions.sdq.server.dao.BuzzWordDAO;
import com.qualabex.solutions.sdq.server.dao.LookupTableDAO;
import com.qualabex.solutions.sdq.server.dao.MatchRuleDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;

/**
 * Implementation of the rule service. This service is responsible for dispatching the client rule
 * responsibilities onto the server's data access layer.
 */
public class RuleServiceImpl extends MDCRemoteServiceServlet implements RuleService {

   private static final long serialVersionUID = 1L;

   /**
    * Each DAO is built once with the servlet instance and kept in a final field, so every request
    * handled by this servlet shares the same DAO objects.
    */
   private final BizRuleDAO bizRuleDAO = new BizRuleDAO();
   private final BizRuleConditionDAO bizRuleConditionDAO = new BizRuleConditionDAO();
   private final MatchRuleDAO matchRuleDAO = new MatchRuleDAO();
   private final LookupTableDAO lookupTableDAO = new LookupTableDAO();
   private final BuzzWordDAO buzzWordDAO = new BuzzWordDAO();
   private final BizRuleValueListDAO bizRuleValueListDAO = new BizRuleValueListDAO();

   @Override
   public ResultsPage<String[]> getLookupTable(String tableName, String searchText, boolean sortAscending, String sortField,
               String filterField, int current, int resultsPerPage, Map<String, String> metaData) throws SerializableException {
      // Returns one page of rows from the named table, each row a String array; search, sort,
      // filter and paging arguments reach the DAO unchanged.
      return lookupTableDAO.query(
                  getUser(),
                  tableName,
                  searchText,
                  sortAscending,
                  sortField,
                  filterField,
                  current,
                  resultsPerPage,
                  metaData);
   }

   @Override
   public ResultsPage<String> getBuzzWords(String searchText, boolean sortAscending, String sortField, String filterField,
               int current, int resultsPerPage, Map<String, String> metaData) throws SerializableException {
      return buzzWordDAO.query(getUser(), searchText, sortAscending, sortField, filterField, current, resultsPerPage, metaData);
   }

   @Override
   public ResultsPage<MatchRule> getMatchRules(String searchText, boolean sortAscending, String sortField, String filterField,
               int current, int resultsPerPage, Map<String, String> metaData) throws SerializableException {
      return matchRuleDAO.query(getUser(), searchText, sortAscending, sortField, filterField, current, resultsPerPage, metaData);
   }

   @Override
   public ResultsPage<BizRule> getBizRules(String searchText, boolean sortAscending, String sortField, String filterField,
               int current, int resultsPerPage, Map<String, String> metaData) throws SerializableException {
      // Uses the same page query as the picker below, so both views page and sort rules the same
      // way.
      return bizRuleDAO.getBizRulePage(getUser(), searchText, sortAscending, sortField, filterField, current, resultsPerPage,
                  metaData);
   }

   @Override
   public BizRulePickerData getBizRulesForPicker(int bizRuleId, Set<Integer> proposedUnlinkedBizRuleIds, String searchText,
               boolean sortAscending, String sortField, String filterField, int current, int resultsPerPage,
               Map<String, String> metaData) throws SerializableException {
      // The user is resolved once because this method makes several DAO calls with it.
      final User user = getUser();

      final BizRulePickerData resultData = new BizRulePickerData();
      // The page of rules matches what getBizRules returns; the linked-ID set built below lets the
      // client mark which rules on that page are tied to the edited rule or to its proposed
      // children.
      resultData.setBizRules(bizRuleDAO.getBizRulePage(user, searchText, sortAscending, sortField, filterField, current,
                  resultsPerPage, metaData));
      // A set, so an ID linked both directly and through a child is counted once.
      final Set<Integer> linkedBizRuleIds = new HashSet<Integer>();

      // First update linked bizRuleIds
      for (BizRuleLink link : bizRuleDAO.getLinkedBizRulesForBizRule(user, bizRuleId, new HashSet<Integer>(), metaData)) {
         linkedBizRuleIds.add(link.getId());
      }

      // Then for each proposed bizRuleId we need to update the linked bizRuleId set
      for (int childBizRuleId : proposedUnlinkedBizRuleIds) {
         // This call omits the breakability argument that the delete checks pass. Each proposed
         // child's links are merged into the same set, giving a union; e.g. rule 5 linked to 7,
         // plus child 9 linked to 7 and 11, yields {7, 11}.
         final BizRuleLink[] childLinks = bizRuleDAO.getLinkedBizRulesForBizRule(user, childBizRuleId, new HashSet<Integer>(),
                     metaData);
         for (BizRuleLink link : childLinks) {
            linkedBizRuleIds.add(link.getId());
         }
      }

      // With no proposed children, only the rule's direct links are returned.
      resultData.setLinkedBizRuleIds(linkedBizRuleIds);
      return resultData;
   }

   @Override
   public void updateLookupTable(String tableName, Map<String, String> additions, Map<String, String> removals,
               Map<String, String> metaData) throws SerializableException {
      // Additions and removals are passed to the DAO as separate maps for the named table.
      lookupTableDAO.update(getUser(), tableName, additions, removals, metaData);

   }

   @Override
   public void updateBuzzWords(List<String> all, Map<String, String> additions, Map<String, String> removals)
               throws SerializableException {
      // Unlike the other updates, no metaData map is passed here.
      buzzWordDAO.update(getUser(), all, additions, removals);
   }

   @Override
   public void updateMatchRules(List<MatchRule> allMatchRules, Map<String, String> additions, Map<String, String> removals)
               throws SerializableException {
      matchRuleDAO.update(getUser(), allMatchRules, additions, removals);
   }

   @Override
   public void updateBizRules(List<BizRule> all, Map<Integer, String> bizRuleIdsToDelete,
               Map<Integer, List<BizRuleCondition>> bizRuleIdsToConditions, Map<String, String> metaData)
               throws SerializableException {
      // Writes happen only after every check below has passed. A thrown check leaves nothing
      // created or updated by this call.
      final User user = getUser();

      // Rules to update or delete go in one DAO batch; conditions go in a second batch.
      final List<BizRule> bizRules = new LinkedList<BizRule>();
      final List<BizRuleCondition> bizRuleConditions = new LinkedList<BizRuleCondition>();

      // ALL Bizrule conditions are meant to be valid. As long as one is for a value list that
      // has been deleted, we cannot proceed.
      validateBizRuleConditions(user, metaData, all, bizRuleIdsToConditions);

      // Builds a DELETE entry for each rule in the delete map, after checking it for unbreakable
      // links.
      for (Integer key : bizRuleIdsToDelete.keySet()) {
         // Keys of zero or below are skipped, so no DELETE entry is built for them.
         if (key > 0) {
            // Only ID, label and DELETE action are set; this stub then goes to the DAO update
            // together with the edited rules.
            final BizRule bizRuleToDelete = new BizRule();
            bizRuleToDelete.setId(key);
            bizRuleToDelete.setLabel(bizRuleIdsToDelete.get(key));
            bizRuleToDelete.setEditAction(EditAction.DELETE);

            // The labelled block only scopes the lookup. The whole key set of the delete map is
            // passed in the same argument position where checkForLinkedBizRules passes its IDs to
            // ignore.
            lookupLinkedBizRules: {
               final BizRuleLink[] linkedBizRules = bizRuleDAO.getLinkedBizRulesForBizRule(user, bizRuleToDelete.getId(),
                           bizRuleIdsToDelete.keySet(), metaData, BizRuleLink.Breakability.UNBREAKABLE);
               if (ArrayUtil.isNotEmpty(linkedBizRules)) {
                  // Thrown before any create or update runs.
                  throw new BizRuleHasLinkedBizRulesException(new BizRuleDescriptor(bizRuleToDelete), linkedBizRules);
               }
            }

            bizRules.add(bizRuleToDelete);
         }
      }

      for (BizRule bizRule : all) {

         // Rules without a class are neither updated nor deleted
         if (bizRule.getClazz() == null || bizRule.getClazz().trim().length() == 0) {
            // A blank class is null or all whitespace, such as "  ".
            continue;
         }

         // New rules are created here, one by one, ahead of the batch updates.
         if (bizRule.getEditAction() == EditAction.ADD) {
            // Conditions are looked up by the rule's client-side ID, before create assigns the
            // stored one.
            final List<BizRuleCondition> conditions = bizRuleIdsToConditions.get(bizRule.getId());
            if (conditions == null || conditions.isEmpty()) {
               continue;// A new bizRule with no conditions is not created
            }
            // The returned ID is written into each condition, so the conditions attach to the new
            // row and not to the map key.
            final int bizRuleId = bizRuleDAO.create(user, bizRule, metaData);
            for (BizRuleCondition condition : conditions) {
               condition.setBizRuleId(bizRuleId);
               bizRuleConditions.add(condition);
            }
         } else {
            // Any rule not marked ADD goes into the update batch, alongside the DELETE stubs built
            // above.
            bizRules.add(bizRule);

            // Conditions of an existing rule are added as they are, keeping the bizRuleId they
            // already carry.
            final List<BizRuleCondition> conditions = bizRuleIdsToConditions.get(bizRule.getId());
            if (conditions != null && !conditions.isEmpty()) {
               bizRuleConditions.addAll(conditions);
            }
         }
      }

      // Skipped when empty, so a call with nothing to save makes no rule update.
      if (!bizRules.isEmpty()) {
         bizRuleDAO.update(user, bizRules, metaData);
      }

      if (!bizRuleConditions.isEmpty()) {
         // Runs after the create loop, so every condition of a new rule already holds its stored
         // ID.
         bizRuleConditionDAO.update(user, bizRuleConditions, metaData);
      }
   }

   /**
    * Loads all existing value lists once into a map keyed by ID, then checks the conditions of
    * every rule in the full list. Only list operators are checked. Conditions keyed to an ID with
    * no rule in that list are not examined.
    */
   private void validateBizRuleConditions(User user, Map<String, String> metaData, List<BizRule> all,
               Map<Integer, List<BizRuleCondition>> bizRuleIdsToConditions) throws SerializableException {
      final Map<Integer, BizRuleValueList> allValueListsAsMap = bizRuleValueListDAO.getAllValueListsAsMap(user, metaData);

      for (BizRule bizRule : all) {
         final List<BizRuleCondition> conditions = bizRuleIdsToConditions.get(bizRule.getId());
         if (conditions == null) {
            continue;
         }
         for (BizRuleCondition condition : conditions) {
            // E.g. a list-operator condition linked to list 12, when only lists 3 and 8 exist,
            // throws with the rule and ID 12.
            if (condition.getOperator().isListOperator()
                     && !allValueListsAsMap.containsKey(condition.getLinkedValueListId())) {
               // The condition references a deleted value list
               throw new BizRuleLinkedToDeletedListException(new BizRuleDescriptor(bizRule), condition.getLinkedValueListId());
            }
         }
      }

   }

   @Override
   public String cleanseMatchRuleText(final String symbolString, final String buzzWordString, final String matchRuleString,
               Map<String, String> metaData) throws SerializableException {
      // The symbol, buzz-word and match-rule strings go to the DAO together, and the cleansed text
      // is returned as is.
      return matchRuleDAO.cleanseMatchRuleText(getUser(), symbolString, buzzWordString, matchRuleString, metaData);
   }

   @Override
   public BizRuleDescriptor[] getBizRulesForValueList(int valueListId, Map<String, String> metaData)
               throws SerializableException {
      // This is the same DAO lookup that deleteBizRuleValueList uses as its guard.
      return bizRuleDAO.getLinkedBizRulesForValueList(getUser(), valueListId, metaData);
   }

   @Override
   public BizRuleCondition[] getBizRuleConditions(int bizRuleId, Map<String, String> metaData) throws SerializableException {
      return bizRuleConditionDAO.query(getUser(), bizRuleId, metaData);
   }

   @Override
   public BizRuleConditionEditorBean getBizRuleConditionEditorBean(int bizRuleId, Map<String, String> metaData)
               throws SerializableException {
      final User user = getUser();
      final BizRuleConditionEditorBean bean = new BizRuleConditionEditorBean();

      // Conditions and all value lists are packed into one bean, so the editor gets both in a
      // single round trip.
      bean.setConditions(bizRuleConditionDAO.query(user, bizRuleId, metaData));
      bean.setValueLists(bizRuleValueListDAO.getAllValueLists(user, metaData));

      return bean;
   }

   @Override
   public BizRuleValueList[] getBizRuleValueLists(Map<String, String> metaData) throws SerializableException {
      return bizRuleValueListDAO.getAllValueLists(getUser(), metaData);
   }

   @Override
   public BizRuleValueList[] createBizRuleValueList(String listName, String[] values, Map<String, String> metaData)
               throws SerializableException {
      final User user = getUser();

      // The list row is created first, so its returned ID can key the values saved next.
      final BizRuleValueList valueList = bizRuleValueListDAO.createBizRuleValueList(user, listName, metaData);
      bizRuleValueListDAO.saveBizRuleValueListValues(user, valueList.getId(), values, metaData);
      // Returns every list, not just the new one, so the client can replace its whole copy.
      return bizRuleValueListDAO.getAllValueLists(user, metaData);
   }

   @Override
   public void checkForLinkedBizRules(List<BizRule> editedBizRules, Set<Integer> bizRuleIdsToIgnore,
               Map<String, String> metaData) throws SerializableException {
      final User user = getUser();

      // The first thing we're going to want to do is run through our modified list
      // and generate a list of all the IDs that we should ignore.
      for (BizRule bizRule : editedBizRules) {
         // Adds into the caller's own set, which therefore grows. Every edited ID goes in before
         // the first check, so each check sees the full set and not only the IDs earlier in the
         // list.
         bizRuleIdsToIgnore.add(bizRule.getId());
      }

      for (BizRule changedBizRule : editedBizRules) {
         // The check is based on the id number rather than the edit action; rules with a
         // non-positive id are skipped.
         if (changedBizRule.getId() > 0) {
            // Uses UNBREAKABLE, the same breakability as the delete check in updateBizRules.
            final BizRuleLink[] linkedBizRules = bizRuleDAO.getLinkedBizRulesForBizRule(user, changedBizRule.getId(),
                        bizRuleIdsToIgnore, metaData, BizRuleLink.Breakability.UNBREAKABLE);
            if (ArrayUtil.isNotEmpty(linkedBizRules)) {
               // The first edited rule with links stops the method; later rules are not checked.
               throw new BizRuleHasLinkedBizRulesException(new BizRuleDescriptor(changedBizRule), linkedBizRules);
            }
         }
      }
   }

   @Override
   public BizRuleValueList[] deleteBizRuleValueList(BizRuleValueList list, Map<String, String> metaData)
               throws SerializableException {
      final User user = getUser();

      // A list is deleted only if no rule links to it; otherwise the exception carries the list
      // and the linking rules.
      final BizRuleDescriptor[] linkedBizRules = bizRuleDAO.getLinkedBizRulesForValueList(user, list.getId(), metaData);
      if (ArrayUtil.isNotEmpty(linkedBizRules)) {
         throw new ValueListHasLinkedBizRulesException(list, linkedBizRules);
      }
      bizRuleValueListDAO.deleteBizRuleValueList(user, list.getId(), metaData);
      // Returns the remaining lists after the delete.
      return bizRuleValueListDAO.getAllValueLists(user, metaData);
   }

   @Override
   public BizRuleValueList[] updateBizRuleValueList(BizRuleValueList bizRuleValueList, boolean updateDetails, String[] values,
               Map<String, String> metaData) throws SerializableException {
      final User user = getUser();

      // When updateDetails is false, the list's own details are left as they are.
      if (updateDetails) {
         bizRuleValueListDAO.updateBizRuleValueList(user, bizRuleValueList, metaData);
      }
      // Values are saved whether or not details were updated.
      bizRuleValueListDAO.saveBizRuleValueListValues(getUser(), bizRuleValueList.getId(), values, metaData);
      return bizRuleValueListDAO.getAllValueLists(user, metaData);
   }

   @Override
   public String[] getBizRuleValueListValues(int valueListId, Map<String, String> metaData) throws SerializableException {
      return bizRuleValueListDAO.getValueListValues(getUser(), valueListId, metaData);
   }

   @Override
   public List<String[]> getImportedValueData() throws SerializableException {
      getUser();

      // The uploaded file is read from the current request's session under a fixed attribute name.
      final File file = (File) SessionHelper.getAttribute(getThreadLocalRequest(), "IMPORT_VALUE_LIST_VALUES_FILE");

      if (file == null) {
         // Raised when the session holds no uploaded file.
         throw new MDCLocalizableException("noFileUploaded");
      }

      try {
         final FileInputStream fis = new FileInputStream(file);
         // Commons IO's BOMInputStream detects and skips a UTF-8, UTF-16LE or UTF-16BE byte order
         // mark. With no mark, getBOMCharsetName returns null and the reader falls back to the
         // platform default charset.
         final BOMInputStream reader = new BOMInputStream(fis, ByteOrderMark.UTF_8, ByteOrderMark.UTF_16LE, ByteOrderMark.UTF_16BE);
         final String bomCharsetName = reader.getBOMCharsetName();
         final InputStreamReader inputReader = bomCharsetName == null ? new InputStreamReader(reader)
                     : new InputStreamReader(reader, bomCharsetName);
         // Fields are split on tabs. The NUL quote character turns off quoting, so quote marks are
         // kept as ordinary text.
         final CSVReader csvReader = new CSVReader(inputReader, '\t', '\0');
         // readAll loads the whole file into memory, one String array per line.
         final List<String[]> data = csvReader.readAll();
         csvReader.close();
         inputReader.close();
         reader.close();
         fis.close();

         // The file and its session attribute are removed only after a successful read. A later
         // call then throws noFileUploaded.
         file.delete();
         SessionHelper
                     .removeAttribute(getThreadLocalRequest(), "IMPORT_VALUE_LIST_VALUES_FILE");

         return data;
      } catch (IOException e) {
         // The IOException message is rethrown as a SerializableException for the client.
         throw new SerializableException(e.getMessage());
      }
   }

   @Override
   public ConfirmMatchRuleExistsResult confirmMatchRuleExists(MatchRule matchRule, String delimiter, Map<String, String> metaData)
               throws SerializableException {
      // The match rule and delimiter are passed to the DAO, which builds the result.
      return matchRuleDAO.confirmMatchRuleExists(getUser(), matchRule, delimiter, metaData);
   }
}
