#!/usr/bin/env python3
"""Writes the list of source files not compiled yet (one path a line, relative to src/main/java)
into pom.xml between the EXCLUDES markers. Usage: build/set-excludes.py LISTFILE"""
import re, sys
paths = [l.strip().replace('src/main/java/', '') for l in open(sys.argv[1]) if l.strip()]
pom = open('pom.xml').read()
body = ''.join('            <exclude>%s</exclude>\n' % p for p in sorted(set(paths)))
pom = re.sub(r'(<!-- EXCLUDES-BEGIN -->\n).*?( *<!-- EXCLUDES-END -->)', lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
