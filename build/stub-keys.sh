#!/usr/bin/env bash
# Makes the backend stand-in's self-signed key (target/stub-server.jks), valid for every host name in
# stubs/hosts, and a trust store with its certificate (target/stub-trust.jks) for the tests' JVM.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f target/stub-trust.jks ] && [ target/stub-trust.jks -nt stubs/hosts ] && exit 0
mkdir -p target
rm -f target/stub-server.jks target/stub-trust.jks target/stub.cer
san=$(awk '$1 == "127.0.0.1" {print "dns:" $2}' stubs/hosts | paste -sd, -)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in" \
    -ext "SAN=${san},ip:127.0.0.1" -keystore target/stub-server.jks -storetype JKS \
    -storepass changeit -keypass changeit -noprompt
keytool -exportcert -alias stub -keystore target/stub-server.jks -storepass changeit -file target/stub.cer
keytool -importcert -alias stub -file target/stub.cer -keystore target/stub-trust.jks -storetype JKS \
    -storepass changeit -noprompt
