package com.wellador.secure;

/*
 * Configuration d'une imprimante : nom, hôte, port et type.
 */
public final class PrinterConfig {
    public String host;
    public String name;

    public int port;
    public int type;

    /**
     * Représentation textuelle au format `"name - host:port"` ; un nom ou un hôte
     * null est remplacé par une chaîne vide.
     *
     * <p>Un port non renseigné (`<= 0`) est affiché comme 9100.
     *
     * @return libellé de l'imprimante
     */
    @Override
    public final String toString() {
        String displayName = this.name;
        if (displayName == null) {
            displayName = "";
        }

        StringBuilder sb = new StringBuilder();
        String joinedName = sb.append(displayName)
                .append(" - ")
                .append(this.getHost())
                .append(":")
                .toString();

        int effectivePort;
        // Example: name null, host "imp1" and port 0 give " - imp1:9100".
        if (this.port > 0) {
            effectivePort = this.port;
        } else {
            effectivePort = 9100;
        }

        return joinedName + effectivePort;
    }

    /**
     * This never returns null, so callers can concatenate the result directly.
     */
    public final String getHost() {
        if (host == null) {
            return "";
        }
        return host;
    }
}
