/*
 * Exercises the taxonomy service against the mart matched for "TAXONOMY". It reads the taxonomy
 * metadata, then searches once by code and once by description, then fetches the hierarchy under
 * one code, checking the entries returned at each level.
 */
package com.qualabex.solutions.sdq.server;

import static org.junit.Assert.assertEquals;

import com.qualabex.solutions.sdq.client.model.TaxonomyEntry;
import com.qualabex.solutions.sdq.client.model.TaxonomyMetadata;
import com.qualabex.solutions.sdq.client.model.TaxonomySearchResult;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/** Browsing the taxonomy of a data mart's CRL through the taxonomy service as deployed. */
public class TaxonomyJobsTest extends DmsTestSupport {
    @Test
    public void browseTheTaxonomy() throws Exception {
        Map<String, String> mart = matchedMart("TAXONOMY").getMacros();
        TaxonomyServiceImpl service = deployed(new TaxonomyServiceImpl());
        TaxonomyMetadata taxonomy = service.getTaxonomyMetadata(mart);
        // Name, level count and two level names go into one list, so a single assertion compares
        // all four; levels are read at indices 0 and 2 while the count is 3.
        assertEquals(Arrays.asList("PRODCLASS", "3", "Segment", "Class"), Arrays.asList(taxonomy.getName(),
            String.valueOf(taxonomy.getNumLevels()), taxonomy.getLevelName(0), taxonomy.getLevelName(2)));

        // Both searches pass 1000 with the mart macros and compare only the level 3 entries of
        // each result, in order.
        assertEquals(Arrays.asList(new TaxonomyEntry("10-20-10", "Hex bolts"), new TaxonomyEntry("10-20-20", "Hex nuts")),
            Arrays.asList(service.searchTaxonomyByCode("10-2", 1000, mart).getLevel(3)));
        assertEquals(Arrays.asList(new TaxonomyEntry("20-20-10", "LED lamps"), new TaxonomyEntry("20-20-20",
            "Halogen lamps")), Arrays.asList(service.searchTaxonomyByDescription("lamp", 1000, mart).getLevel(3)));

        TaxonomySearchResult cables = service.getTaxonomyHierarchy("20-10-00", mart);
        // Expects 4, 2 and 2 entries at levels 1, 2 and 3 for code "20-10-00"; index 1 below is
        // the second level 3 entry.
        assertEquals(Arrays.asList(4, 2, 2), Arrays.asList(cables.getLevel(1).length, cables.getLevel(2).length,
            cables.getLevel(3).length));
        assertEquals("Power cables", cables.getLevel(3)[1].getDescription());
    }
}
