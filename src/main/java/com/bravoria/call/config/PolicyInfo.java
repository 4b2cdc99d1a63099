package com.bravoria.call.config;

import com.tormerio.commons.config.ConfigReader;

/**
 * The privacy policy and terms of service links the guides show, and whether back is blocked on
 * them, from the shipped settings. An empty URL hides its link.
 */
public class PolicyInfo {

    public String getPrivacyPolicyUrl() {
        return ConfigReader.getString("", "Application", "Policy", "PrivacyPolicyUrl");
    }

    public String getPrivacyPolicyText() {
        return ConfigReader.getString("Privacy Policy", "Application", "Policy", "PrivacyPolicyText");
    }

    public String getTermsOfServiceUrl() {
        return ConfigReader.getString("", "Application", "Policy", "TermsOfServiceUrl");
    }

    public String getTermsOfServiceText() {
        return ConfigReader.getString("Terms of Service", "Application", "Policy", "TermsOfServiceText");
    }

    public boolean isBackBlocked() {
        return ConfigReader.getBoolean(false, "Application", "Policy", "BackBlocked");
    }
}
