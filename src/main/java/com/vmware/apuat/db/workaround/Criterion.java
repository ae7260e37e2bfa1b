/*
 * Jackson-mapped data holder for one criterion: a condition, a metric key and a nested value that
 * holds either a single value or a list of values.
 */
package com.vmware.apuat.db.workaround;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.vmware.statsplatform.persistence.content.common.ObjectSupport;

import java.util.List;

/**
 * Unknown JSON properties are skipped, so extra input fields don't make deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Criterion extends ObjectSupport {

   private static final long serialVersionUID = 1L;

   public String condition;
   public String metricKey;
   public MetricValue metricValue;

   public static class MetricValue extends ObjectSupport {

      private static final long serialVersionUID = 1L;

      public String value;
      public List<String> values;
      public Boolean isStringMetric;
   }

}
