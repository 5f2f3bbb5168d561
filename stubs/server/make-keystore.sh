#!/usr/bin/env bash
# Makes the stand-in server's own certificate for localhost, once: a PKCS12 keystore (localhost.p12) that the server
# serves HTTPS with, and a PKCS12 trust store (truststore.p12) holding only that certificate, which the JVMs of the
# tests and of the start command trust through -Djavax.net.ssl.trustStore.
# usage: make-keystore.sh DIR [KEYTOOL]
set -e
dir=${1:?directory}
keytool=${2:-keytool}
[ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/localhost.p12" "$dir/localhost.crt"
"$keytool" -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore "$dir/localhost.p12" \
  -storepass changeit -keypass changeit
"$keytool" -exportcert -alias localhost -keystore "$dir/localhost.p12" -storepass changeit -file "$dir/localhost.crt"
"$keytool" -importcert -noprompt -alias localhost -file "$dir/localhost.crt" -storetype PKCS12 \
  -keystore "$dir/truststore.p12" -storepass changeit
