/*
 * Checks that BizRuleValueList sorts by name ignoring letter case, while equality goes by id
 * alone.
 */
package com.qualabex.solutions.sdq.client.model.bizrule;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class BizRuleValueListTest {

    private static BizRuleValueList list(int id, String name) {
        BizRuleValueList list = new BizRuleValueList();
        list.setId(id);
        list.setName(name);
        return list;
    }

    @Test
    public void listsSortByNameAndAreTheSameListById() {
        BizRuleValueList[] lists = { list(1, "Sizes"), list(2, "brands"), list(3, "Colours") };
        Arrays.sort(lists);
        // The expected lists have empty names, so this passes only if equals ignores the name; a
        // case-sensitive sort would give Colours, Sizes, brands instead.
        assertEquals(Arrays.asList(list(2, ""), list(3, ""), list(1, "")), Arrays.asList(lists));
        assertEquals("brands", lists[0].getName());
    }
}
