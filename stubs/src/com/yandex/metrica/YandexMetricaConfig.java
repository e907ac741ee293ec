// Stand-in for Yandex Metrica's YandexMetricaConfig (com.yandex.android:mobmetricalib): holds the
// API key given to newConfigBuilder(..).build().
package com.yandex.metrica;

public final class YandexMetricaConfig {

    public final String apiKey;

    private YandexMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    /**
     * Only the API key is set here, while the library's builder also offers options such as
     * withLogs().
     */
    public static final class Builder {
        private final String apiKey;

        private Builder(String apiKey) {
            if (apiKey == null || apiKey.isEmpty()) {
                throw new IllegalArgumentException("API key must not be empty");
            }
            this.apiKey = apiKey;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(apiKey);
        }
    }
}
