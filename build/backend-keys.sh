#!/usr/bin/env bash
# Part of the Maven build (generate-test-resources): the backend stand-in's TLS key for its hosts
# (target/backend.jks) and a trust store holding its certificate (target/backend-trust.jks), which
# the tests and the start trust through -Djavax.net.ssl.trustStore.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f target/backend-trust.jks ] && exit 0
mkdir -p target
rm -f target/backend.jks target/backend.cer
keytool -genkeypair -noprompt -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=api.shop.example" -keystore target/backend.jks -storepass changeit -keypass changeit \
    -ext "SAN=dns:api.shop.example,dns:app.shop.example,dns:app.store.example,dns:app.mall.example,dns:pic.shop.example,dns:pic-cdn.shop.example"
keytool -exportcert -alias backend -keystore target/backend.jks -storepass changeit -file target/backend.cer
keytool -importcert -noprompt -alias backend -file target/backend.cer -keystore target/backend-trust.jks -storepass changeit
