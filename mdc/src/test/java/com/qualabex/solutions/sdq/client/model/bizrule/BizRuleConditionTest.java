/*
 * Checks that BizRuleCondition equality and hash code follow the linked rule: two conditions
 * linked to equal descriptors match, and a link to another descriptor does not.
 */
package com.qualabex.solutions.sdq.client.model.bizrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class BizRuleConditionTest {

    private static BizRuleCondition linkedTo(BizRuleDescriptor rule) {
        BizRuleCondition condition = new BizRuleCondition();
        condition.setLinkedBizRule(rule);
        return condition;
    }

    @Test
    public void conditionsLinkingTheSameRuleAreUnchanged() {
        assertEquals(linkedTo(new BizRuleDescriptor(7, "Rule 7")), linkedTo(new BizRuleDescriptor(7, "Rule 7")));
        assertEquals(linkedTo(new BizRuleDescriptor(7, "Rule 7")).hashCode(),
                linkedTo(new BizRuleDescriptor(7, "Rule 7")).hashCode());
        // Id and name both differ here, so the test does not show which of the two decides
        // inequality.
        assertFalse(linkedTo(new BizRuleDescriptor(7, "Rule 7")).equals(linkedTo(new BizRuleDescriptor(8, "Rule 8"))));
    }
}
