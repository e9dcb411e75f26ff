package com.qualabex.solutions.sdq.server;

import static org.junit.Assert.assertEquals;

import com.qualabex.solutions.sdq.client.model.TaxonomyEntry;
import com.qualabex.solutions.sdq.client.model.TaxonomyMetadata;
import com.qualabex.solutions.sdq.client.model.TaxonomySearchResult;

import com.qualabex.stub.dms.DmsServer;

import java.util.Arrays;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Browsing the taxonomy of a data mart's CRL through the taxonomy service as deployed. */
public class TaxonomyJobsTest {
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        DmsTestSupport.start(DIR.getRoot());
    }

    @AfterClass
    public static void stop() throws Exception {
        DmsServer.stop();
    }

    @Test
    public void browseTheTaxonomy() throws Exception {
        Map<String, String> mart = MatchedMarts.create("TAXONOMY").getMacros();
        TaxonomyServiceImpl service = DmsTestSupport.deployed(new TaxonomyServiceImpl());
        TaxonomyMetadata taxonomy = service.getTaxonomyMetadata(mart);
        assertEquals(Arrays.asList("PRODCLASS", "3", "Segment", "Class"), Arrays.asList(taxonomy.getName(),
            String.valueOf(taxonomy.getNumLevels()), taxonomy.getLevelName(0), taxonomy.getLevelName(2)));

        assertEquals(Arrays.asList(new TaxonomyEntry("10-20-10", "Hex bolts"), new TaxonomyEntry("10-20-20", "Hex nuts")),
            Arrays.asList(service.searchTaxonomyByCode("10-2", 1000, mart).getLevel(3)));
        assertEquals(Arrays.asList(new TaxonomyEntry("20-20-10", "LED lamps"), new TaxonomyEntry("20-20-20",
            "Halogen lamps")), Arrays.asList(service.searchTaxonomyByDescription("lamp", 1000, mart).getLevel(3)));

        TaxonomySearchResult cables = service.getTaxonomyHierarchy("20-10-00", mart);
        assertEquals(Arrays.asList(4, 2, 2), Arrays.asList(cables.getLevel(1).length, cables.getLevel(2).length,
            cables.getLevel(3).length));
        assertEquals("Power cables", cables.getLevel(3)[1].getDescription());
    }
}
