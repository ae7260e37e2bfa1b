package com.vmware.apuat.db.workaround;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.vmware.apuat.Utility;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class DataProviderUtils {

    /**
     * Parse criteria set string in json format to list of criterion
     * 
     * @param criteriaSetsString json array of arrays of criterion; null, empty or all white yields an empty list
     * @return a list of lists of criterion
     */
    public static List<List<Criterion>> parseJsonCriteriaSet(String criteriaSetsString) {
        // The blank test runs on a normalized copy, but the original string is what gets parsed
        // below.
        if (Utility.trimAndNormalizeEmptyOrAllWhiteToNull(criteriaSetsString) == null) {
            return Collections.emptyList();
        }

        // Builds List<List<Criterion>> so that each inner array is read as Criterion objects
        // rather than as generic maps.
        TypeFactory typeFactory = TypeFactory.defaultInstance();
        CollectionType type = typeFactory.constructCollectionType(
                List.class, typeFactory.constructCollectionType(List.class, Criterion.class));

        try {
            return new ObjectMapper().readValue(criteriaSetsString, type);

        } catch (IOException | LinkageError exc) {
            // Malformed JSON reaches callers as an unchecked RuntimeException that wraps the
            // cause, so no checked exception is declared.
            throw new RuntimeException(exc);
        }
    }

}
