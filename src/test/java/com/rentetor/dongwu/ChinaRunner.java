package com.rentetor.dongwu;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

/**
 * Runs tests on the app built as flavour "2" (China): the pom compiles src/china/res over
 * src/main/res into resources-china.ap_, beside the default flavour's resources.ap_.
 */
public class ChinaRunner extends RobolectricTestRunner {

    public ChinaRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        properties.putAll(super.getBuildSystemApiProperties());
        String apk = properties.getProperty("android_resource_apk");
        properties.setProperty("android_resource_apk", apk.replace("resources.ap_", "resources-china.ap_"));
        return properties;
    }
}
